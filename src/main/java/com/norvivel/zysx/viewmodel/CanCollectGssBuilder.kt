/*
 * Turns a suspended caller's continuation into a request block for the place-GSS check, so the
 * caller gets the answer as its resumed value.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.CollectGssBean
import com.norvivel.zysx.network.ApiManager
import com.norvivel.zysx.network.ApiRequestBuilder
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class CanCollectGssBuilder(private val continuation: CancellableContinuation<Boolean?>) : ((ApiRequestBuilder<CollectGssBean>) -> Unit) {


    override fun invoke(builder: ApiRequestBuilder<CollectGssBean>) {
        builder.apply {
            request {
                ApiManager.apiService().getSetPlaceGss()
            }
            onSuccess { data ->
                continuation.resume(data?.status ?: false)
            }
            onError {
                // Null, not false, marks a failed call, which lets callers tell an error apart
                // from a false status.
                continuation.resume(null)
            }
        }
    }
}
