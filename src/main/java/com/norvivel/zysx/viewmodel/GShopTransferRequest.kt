/*
 * Suspending call that submits a GShop transfer from the given field map.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.network.ApiManager

suspend fun gShopTransferRequest(map:Map<String,Any>) = ApiManager.apiService().createGShopTransfer(map)
