/*
 * Pushes fetched price info into the view model's price LiveData for its observers.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.PriceInfoBean

class GetPriceInfoSuccess(private val viewModel: TransferViewModel) {
    suspend operator fun invoke(priceInfo: PriceInfoBean) {
        viewModel.priceInfoLiveData.value = priceInfo
    }
}
