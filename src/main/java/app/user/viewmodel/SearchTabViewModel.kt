/*
 * Loads the goods auth for one platform type into goodsAuth for observers to read. Within this
 * class only onSuccess writes it, so a failed load leaves the last value in place.
 */
package app.user.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.shop.kt.bean.GoodsAuthBean
import kotlinx.coroutines.Job
import kt.api.ApiClient
import network.requestApi

/** The goods auth a search tab's platform asks for. */
class SearchTabViewModel : ViewModel() {

    val goodsAuth = MutableLiveData<GoodsAuthBean?>()

    fun loadGoodsAuth(type: String): Job = requestApi<GoodsAuthBean> {
        request { ApiClient.service().getGoodsAuth(type) }
        onSuccess { goodsAuth.value = it }
    }
}
