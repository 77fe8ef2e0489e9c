/*
 * Publishes a failed limit-increase request to the view model's LiveData as ApiResult.Error
 * carrying the exception.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.ApiException
import com.norvivel.zysx.bean.ApiResult

class IncreaseLimitError(private val viewModel: TransferViewModel) {
    suspend operator fun invoke(e: ApiException) {
        viewModel.increaseLimitLiveData.value = ApiResult.Error(e)
    }
}
