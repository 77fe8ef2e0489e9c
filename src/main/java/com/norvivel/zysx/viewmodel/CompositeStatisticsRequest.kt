/*
 * Suspending call that fetches composite statistics from the API service.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.network.ApiManager

suspend fun compositeStatisticsRequest()= ApiManager.apiService().getCompositeStatistics()
