/*
 * Configures an API request builder for the withdrawBusiness call and routes its outcome into the
 * view model's increaseLimit LiveData as an ApiResult success or error.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.network.ApiRequestBuilder

class IncreaseLimitBuilder(
    private val map: Map<String, Any>,
    private val viewModel: TransferViewModel
) {
    operator fun invoke(builder: ApiRequestBuilder<Any>) {
        builder.request { IncreaseLimitRequest(map).invoke() }
        builder.onSuccess { IncreaseLimitSuccess(viewModel).invoke(it) }
        builder.onError { IncreaseLimitError(viewModel).invoke(it) }
    }
}
