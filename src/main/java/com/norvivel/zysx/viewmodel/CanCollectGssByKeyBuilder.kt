/*
 * Checks a place's GSS state for the given key and hands the result to a suspended caller through
 * its continuation.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.CollectGssBean
import com.norvivel.zysx.network.ApiManager
import com.norvivel.zysx.network.ApiRequestBuilder
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class CanCollectGssByKeyBuilder(
    private val key: String,
    private val continuation: CancellableContinuation<Boolean?>
) : ((ApiRequestBuilder<CollectGssBean>) -> Unit) {
    override fun invoke(builder: ApiRequestBuilder<CollectGssBean>) {
        builder.apply {
            request {
                ApiManager.apiService().getScanPlaceGss(key)
            }
            // A missing body or status resumes with false, so true comes only from the server's
            // own flag.
            onSuccess { data ->
                continuation.resume(data?.status ?: false)
            }
            onError {
                continuation.resume(null)
            }
        }
    }
}
