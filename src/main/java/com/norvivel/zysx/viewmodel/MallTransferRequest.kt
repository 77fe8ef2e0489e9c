/*
 * Sends the parameter map to the mallTransfer endpoint and returns the wrapped response to the
 * caller.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.ResponseBean
import com.norvivel.zysx.network.ApiManager

class MallTransferRequest(private val map: Map<String, Any>) {
    suspend operator fun invoke(): ResponseBean<Any> {
        return ApiManager.apiService().mallTransfer(map)
    }
}
