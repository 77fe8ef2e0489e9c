/*
 * Sends the given parameter map to the convertGsToGss endpoint and returns its wrapped response.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.ResponseBean
import com.norvivel.zysx.network.ApiManager

class GsToGssRequest(private val map: Map<String, Any>) {
    suspend operator fun invoke(): ResponseBean<Any> {
        return ApiManager.apiService().convertGsToGss(map)
    }
}
