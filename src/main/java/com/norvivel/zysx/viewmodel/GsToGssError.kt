/*
 * Ends a failed conversion by resuming the waiting continuation with false instead of throwing.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.ApiException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class GsToGssError(private val continuation: CancellableContinuation<Boolean>) {
    suspend operator fun invoke(e: ApiException) {
        continuation.resume(false)
    }
}
