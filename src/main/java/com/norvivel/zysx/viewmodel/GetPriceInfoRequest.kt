/*
 * Fetches the custom market price info from the API service and returns the wrapped response.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.PriceInfoBean
import com.norvivel.zysx.bean.ResponseBean
import com.norvivel.zysx.network.ApiManager

class GetPriceInfoRequest {
    suspend operator fun invoke(): ResponseBean<PriceInfoBean> {
        return ApiManager.apiService().getCustomMarketInfo()
    }
}
