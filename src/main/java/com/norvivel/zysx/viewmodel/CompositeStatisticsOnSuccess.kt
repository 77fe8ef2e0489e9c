/*
 * Publishes fetched composite statistics to the view model's LiveData for its observers.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.CompositeStatisticsBean

suspend fun compositeStatisticsOnSuccess(viewModel: TransferViewModel,data: CompositeStatisticsBean){
    viewModel.compositeStatisticsLiveData.value=data
}
