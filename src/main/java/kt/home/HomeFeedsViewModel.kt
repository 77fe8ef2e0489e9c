/*
 * Loads a home tab's goods page by page; fetch reads tab, rank and order at request time, so set
 * them before refresh.
 */
package kt.home

import com.shop.kt.bean.config.HomeTabBean
import kt.api.ApiClient
import kt.common.ListViewModel
import model.GoodsItem
import model.PageData

/** The home feed of one tab, sorted by rank (recommend, rebate, sale, price) and order. */
class HomeFeedsViewModel : ListViewModel<PageData<GoodsItem>, GoodsItem>() {
    var tab: HomeTabBean? = null
    var order: String? = null
    var rank: String = "recommend"

    /**
     * A null tab sends a null id.
     */
    override suspend fun fetch(page: Int) = ApiClient.service().getHomeGoods(tab?.id, rank, order, page)
}
