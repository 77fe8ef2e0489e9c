package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.network.ApiRequestBuilder

class IncreaseLimitBuilder(
    private val map: Map<String, Any>,
    private val viewModel: TransferViewModel
) {
    /**
     * Results land in the view model's LiveData, so no caller stays suspended waiting.
     */
    operator fun invoke(requestApi: ApiRequestBuilder<Any>) {
        requestApi.request { IncreaseLimitRequest(map).invoke() }
        requestApi.onSuccess { IncreaseLimitSuccess(viewModel).invoke(it) }
        requestApi.onError { IncreaseLimitError(viewModel).invoke(it) }
    }
}
