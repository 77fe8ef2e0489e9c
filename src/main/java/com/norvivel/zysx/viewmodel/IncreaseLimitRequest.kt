/*
 * Posts the parameter map to the withdrawBusiness endpoint and returns the wrapped response
 * unchanged.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.ResponseBean
import com.norvivel.zysx.network.ApiManager

class IncreaseLimitRequest(private val map: Map<String, Any>) {
    suspend operator fun invoke(): ResponseBean<Any> {
        return ApiManager.apiService().withdrawBusiness(map)
    }
}
