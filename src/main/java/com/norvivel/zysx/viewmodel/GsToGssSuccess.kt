/*
 * Reports a successful conversion by resuming the waiting continuation with true.
 */
package com.norvivel.zysx.viewmodel

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class GsToGssSuccess(private val continuation: CancellableContinuation<Boolean>) {
    suspend operator fun invoke(data: Any) {
        continuation.resume(true)
    }
}
