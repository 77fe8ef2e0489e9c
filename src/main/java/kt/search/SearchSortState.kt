/*
 * Pages through search results; fetch reads keyword, tabId, sortField and sortOrder at request
 * time, so set them before refresh.
 */
package kt.search

import kt.api.ApiClient
import kt.common.ListViewModel
import model.GoodsItem
import model.PageData

/** One search tab's results: the keyword on the platform tabId, sorted by sortField and sortOrder. */
class SearchSortState : ListViewModel<PageData<GoodsItem>, GoodsItem>() {
    /**
     * Sent as it is, null included.
     */
    var sortOrder: String? = null
    var sortField: String = "recommend"
    var tabId: String = ""
    var keyword: String = ""

    override suspend fun fetch(page: Int) = ApiClient.service().searchGoods(keyword, tabId, sortField, sortOrder, page)
}
