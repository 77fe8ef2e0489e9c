/*
 * Builds a request block that creates an exchange from the given field map and resumes a suspended
 * caller with whether the call worked.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.network.ApiManager
import com.norvivel.zysx.network.ApiRequestBuilder
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ExchangeBuilder(
    private val map: Map<String, Any>,
    private val continuation: CancellableContinuation<Boolean?>
) : ((ApiRequestBuilder<Any>) -> Unit) {

    override fun invoke(builder: ApiRequestBuilder<Any>) {
        builder.apply {
            request {
                ApiManager.apiService().createExchange(map)
            }
            // The response body is ignored here; reaching this handler alone counts as true.
            onSuccess {
                continuation.resume(true)
            }
            onError {
                continuation.resume(false)
            }
        }
    }

}
