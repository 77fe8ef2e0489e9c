/*
 * Publishes a successful limit-increase result, whose data may be null, to LiveData as
 * ApiResult.Success.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.ApiResult

class IncreaseLimitSuccess(private val viewModel: TransferViewModel) {
    suspend operator fun invoke(data: Any?) {
        viewModel.increaseLimitLiveData.value = ApiResult.Success(data)
    }
}
