/*
 * Signals a successful mall transfer by resuming the waiting continuation with true.
 */
package com.norvivel.zysx.viewmodel

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class MallTransferSuccess(private val continuation: CancellableContinuation<Boolean>) {
    suspend operator fun invoke(resp: Any) {
        continuation.resume(true)
    }
}
