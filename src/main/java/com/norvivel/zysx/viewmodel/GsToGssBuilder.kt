/*
 * Wires the convertGsToGss call into an API request builder, resuming the waiting coroutine with
 * true on success and false on error.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.network.ApiRequestBuilder
import kotlinx.coroutines.CancellableContinuation

class GsToGssBuilder(
    private val map: Map<String, Any>,
    private val continuation: CancellableContinuation<Boolean>
) {
    operator fun invoke(builder: ApiRequestBuilder<Any>) {
        builder.request { GsToGssRequest(map).invoke() }
        builder.onSuccess { GsToGssSuccess(continuation).invoke(it) }
        builder.onError { GsToGssError(continuation).invoke(it) }
    }
}
