/*
 * Shows one tab of search results as a goods list with a sort bar (recommend, rebate, sales,
 * price) whose selection is written into the list's SearchSortState before each refresh. Tab
 * settings arrive in the fragment arguments and decide which sort buttons are visible and which
 * one starts selected. The host SearchActivity's keyword and event-bus messages drive reloads. A
 * 5004 error result leads to one of two paths: if the user is logged out, a login event goes to
 * the SDK listener; if logged in, the goods-auth data is requested and shown in a dialog.
 */
package kt.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import kt.user.LoginManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.shop.kt.KtSdk
import com.shop.kt.R
import com.norvivel.zysx.bean.EmptyViewBean
import com.shop.kt.bean.GoodsAuthBean
import com.shop.kt.bean.config.SearchTabBean
import com.shop.kt.ui.search.SearchActivity
import annotations.BindEventBus
import model.EventBean
import model.GoodsItem
import model.PageData
import model.ResultBean
import kotlinx.coroutines.Job
import kt.common.BaseListFragment
import kt.base.BaseSearchTabsFragment
import app.user.viewmodel.ReportViewModel
import app.user.viewmodel.SearchTabViewModel
import kt.common.LoadState
import com.shop.kt.widget.LineDecoration
import kt.common.PageViewModel
import config.ChannelManager
import kt.databinding.SearchFragmentBinding
import kt.dialog.GoodsAuthDialog
import ext.color
import ext.dp2px
import ext.selected
import org.json.JSONObject

@BindEventBus
class SearchResultFragment : BaseListFragment<PageData<GoodsItem>, GoodsItem>() {
    lateinit var binding: SearchFragmentBinding
    /**
     * Falls back to a default SearchTabBean when no "searchTabBean" argument was passed.
     */
    val searchTab: SearchTabBean by lazy { arguments?.getParcelable<SearchTabBean>("searchTabBean") ?: SearchTabBean() }
    private val goodsAuthViewModel: SearchTabViewModel by viewModels()
    private var requestJob: Job? = null
    val tabIndex by lazy {
        // Yields 0 when arguments are null or the key is absent.
        arguments?.getInt("index") ?: 0
    }
    private val reportViewModel: ReportViewModel by viewModels()
    private val pageViewModel: PageViewModel by viewModels()
    private var currentSort: String = ""
    private var priceAscending: Boolean = false
    private var sortLabel: String = ""
    private var sortTag: String = ""
    val searchTabType: String by lazy { searchTab.id }
    /**
     * The cast fails if listViewModel() returns anything other than a SearchSortState.
     */
    val searchSortState: SearchSortState by lazy { listViewModel() as SearchSortState }
    fun onRecommendClicked(view: View) = applySort(TYPE_RECOMMEND, true)
    fun onRebateClicked(view: View) = applySort(TYPE_REBATE, true)
    fun onSaleClicked(view: View) = applySort(TYPE_SALE, true)
    fun onPriceClicked(view: View) = applySort(TYPE_PRICE, true)
    /**
     * Each of the four when blocks styles one button and yields a field/order pair only for the
     * chosen type, so exactly one pair is non-null when type is known. sortTag and sortLabel keep
     * the chosen type's values for reporting.
     */
    fun applySort(type: String, reload: Boolean) {
        // Re-selecting the current sort is ignored, except for price which toggles its direction.
        if (currentSort == type && (type == TYPE_RECOMMEND || type == TYPE_REBATE || type == TYPE_SALE))
            return

        currentSort = type

        val (sortField, sortOrder) = when (type) {
            TYPE_RECOMMEND -> {
                binding.tvRecommend.selected(true)
                binding.tvRecommend.setTextColor(requireContext().color(R.color.kt_22))
                sortTag = TYPE_RECOMMEND
                sortLabel = getString(R.string.kt_recommend)
                TYPE_RECOMMEND to null
            }
            else -> {
                binding.tvRecommend.selected(false)
                binding.tvRecommend.setTextColor(requireContext().color(R.color.kt_6f))
                null to null
            }
        }

        val (chargeField, chargeOrder) = when (type) {
            TYPE_REBATE -> {
                binding.tvCharge.selected(true)
                binding.tvCharge.setTextColor(requireContext().color(R.color.kt_22))
                sortTag = TYPE_REBATE
                sortLabel = getString(R.string.kt_high_charge)
                TYPE_REBATE to null
            }
            else -> {
                binding.tvCharge.selected(false)
                binding.tvCharge.setTextColor(requireContext().color(R.color.kt_6f))
                null to null
            }
        }

        val (saleField, saleOrder) = when (type) {
            TYPE_SALE -> {
                binding.tvSaleNum.selected(true)
                binding.tvSaleNum.setTextColor(requireContext().color(R.color.kt_22))
                sortTag = TYPE_SALE
                sortLabel = getString(R.string.kt_high_sale_num)
                TYPE_SALE to null
            }
            else -> {
                binding.tvSaleNum.selected(false)
                binding.tvSaleNum.setTextColor(requireContext().color(R.color.kt_6f))
                null to null
            }
        }

        // Price click trace: priceAscending starts false, so the first click flips it to true and
        // sends "asc". A second click gets past the early return and flips it to false, sending
        // "desc". Choosing any other sort resets priceAscending, so the next price click starts at
        // ascending again.
        val (priceField, priceOrder) = when (type) {
            TYPE_PRICE -> {
                binding.tvPrice.selected(true)
                binding.tvPrice.setTextColor(requireContext().color(R.color.kt_22))
                priceAscending = !priceAscending
                binding.ivPrice.setImageResource(
                    if (priceAscending)
                        R.mipmap.kt_ic_2_arrow_low2high
                    else
                        R.mipmap.kt_ic_2_arrow_high2low
                )
                sortTag = if (priceAscending) "priceAsc" else "priceDesc"
                sortLabel = getString(R.string.kt_price)
                TYPE_PRICE to if (priceAscending) "asc" else "desc"
            }
            else -> {
                binding.tvPrice.selected(false)
                binding.tvPrice.setTextColor(requireContext().color(R.color.kt_6f))
                priceAscending = false
                binding.ivPrice.setImageResource(R.mipmap.kt_ic_2_arrow_unselected)
                null to null
            }
        }

        // The order is non-null only for price. The elvis chain picks whichever pair the chosen
        // type filled; an unknown type leaves every pair null, so the field falls back to
        // recommend with no button highlighted.
        searchSortState.sortOrder = sortOrder ?: chargeOrder ?: saleOrder ?: priceOrder
        searchSortState.sortField = sortField ?: chargeField ?: saleField ?: priceField ?: TYPE_RECOMMEND

        // reload is false for the initial call from onViewCreated, so setting the default sort
        // neither refreshes nor reports.
        if (reload) {
            refreshLayout.autoRefreshAnimationOnly()
            listViewModel().refresh()
            reportSortTab()
        }
    }

    override val viewModelClass = SearchSortState::class.java

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // binding must be assigned here before onViewCreated, because applySort and the visibility
        // logic read it.
        return SearchFragmentBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    private fun bindClickListeners() {
        binding.tvRecommend.setOnClickListener { onRecommendClicked(it) }
        binding.tvCharge.setOnClickListener { onRebateClicked(it) }
        binding.tvSaleNum.setOnClickListener { onSaleClicked(it) }
        binding.layoutPrice.setOnClickListener { onPriceClicked(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchSortState.tabId = searchTab.id

        val types = searchTab.types
        // With a non-empty types list, only the listed buttons are shown. With a null or empty
        // list, all four keep their layout visibility.
        if (!types.isNullOrEmpty()) {
            binding.tvRecommend.visibility = View.GONE
            binding.tvCharge.visibility = View.GONE
            binding.tvSaleNum.visibility = View.GONE
            binding.layoutPrice.visibility = View.GONE
            for (t in types) {
                when (t) {
                    TYPE_RECOMMEND -> binding.tvRecommend.visibility = View.VISIBLE
                    TYPE_REBATE -> binding.tvCharge.visibility = View.VISIBLE
                    TYPE_SALE -> binding.tvSaleNum.visibility = View.VISIBLE
                    TYPE_PRICE -> binding.layoutPrice.visibility = View.VISIBLE
                }
            }
        }

        bindClickListeners()

        // Selects the first configured type, or recommend when none are set. This also sets
        // currentSort, so a first tap on that same non-price button is ignored.
        applySort(if (searchTab.types.isNullOrEmpty()) TYPE_RECOMMEND else searchTab.types!![0], false)

        (requireActivity() as SearchActivity).keyword.observe(viewLifecycleOwner) { kw ->
            updateSortKeyword(kw)
        }

        goodsAuthViewModel.goodsAuth.observe(viewLifecycleOwner) { bean ->
            showGoodsAuth(bean)
        }
    }

    override fun handleEvent(event: EventBean<*>) {
        super.handleEvent(event)
        // Code 2 clears this tab's list whatever the index. Only the tab whose tabIndex matches
        // the Int payload reloads now; the others set needRefresh instead.
        when (event.code) {
            2 -> {
                adapter.setNewData(null)
                val tab = event.data as Int
                if (tab == tabIndex) {
                    reload()
                } else {
                    needRefresh = true
                }
            }
            6 -> {
                // Code 6 reloads only a logged-in "pdd" tab.
                if (LoginManager.isLogin() && searchTabType == "pdd")
                    reload()
            }
        }
    }

    override fun onDataLoaded(resultBean: ResultBean<PageData<GoodsItem>, GoodsItem>) {
        // Hides the sort bar whenever the adapter holds no items.
        binding.layoutSelect.visibility = if (adapter.data.isEmpty()) View.GONE else View.VISIBLE
        if (resultBean.errCode() != null && resultBean.errCode()!!.errCode == 5004) {
            if (!LoginManager.isLogin()) {
                val json = JSONObject()
                // The JSON holds userId (empty if null), the current time in milliseconds and the
                // channel; it is sent only if an event listener is set.
                json.put("userId", KtSdk.get().userId ?: "")
                json.put("time", System.currentTimeMillis())
                json.put("channel", ChannelManager.channel)
                KtSdk.get().eventListener?.onEvent(KtSdk.get().context, "login_event", json.toString())
            } else {
                // Cancels any earlier goods-auth request so only the latest one feeds goodsAuth,
                // whose result reaches showGoodsAuth through the observer set in onViewCreated.
                requestJob?.cancel()
                requestJob = goodsAuthViewModel.loadGoodsAuth(searchTabType)
            }
        }
    }

    override fun reload() {
        // Unlike applySort, which calls listViewModel().refresh() itself, this path starts the
        // refresh through refreshLayout.autoRefresh().
        refreshLayout.autoRefresh()
        reportSortTab()
    }

    fun reportSortTab() {
        // The path is the parent tab's name, or "" when the parent is not a
        // BaseSearchTabsFragment, its currentIndex is -1, or the name is null.
        val path = (parentFragment as? BaseSearchTabsFragment)?.let {
            val current = it.currentIndex
            val item = if (current != -1) it.tabs[current] else null
            item?.name ?: ""
        } ?: ""
        // Example: after two price clicks on a tab named "A", the key is
        // "searchSortTab.priceDesc.<price label>.A".
        reportViewModel.report("searchSortTab.$sortTag.$sortLabel.$path")
    }

    override fun createAdapter(): BaseQuickAdapter<*, *> {
        return GoodsSearchAdapter()
    }

    override fun createEmptyViewBean(state: LoadState): EmptyViewBean {
        return EmptyViewBean(getString(R.string.kt_no_result))
    }

    private fun showGoodsAuth(goodsAuthBean: GoodsAuthBean?) {
        // A null bean shows nothing. Granting the auth marks the list to refresh.
        if (goodsAuthBean != null) {
            GoodsAuthDialog.show(requireActivity(), searchTabType, goodsAuthBean) {
                needRefresh = true
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<GoodsItem, *>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        val item = adapter.data[position]
        // The preview URL is built from the item's goodsId and type and opened through the
        // "/kt/web" route.
        val url = "https://mall.example/preview/mall/${item.goodsId}?type=${item.type}"
        ARouter.getInstance().build("/kt/web")
            .withString("url", url)
            .navigation()
        // The detail has the form "position:goodsId", e.g. "3:1001" for the fourth item.
        reportViewModel.report("goodsSearchItem.${item.type}", "$position:${item.goodsId}")
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return LineDecoration(
            1,
            color(R.color.kt_e8),
            dp2px(15)
        )
    }

    fun updateSortKeyword(keyword: String) {
        searchSortState.keyword = keyword
    }

    companion object {
        /**
         * These strings appear as values in searchTab.types and are also sent as
         * SearchSortState.sortField.
         */
        private const val TYPE_SALE = "sale"
        private const val TYPE_PRICE = "price"
        private const val TYPE_REBATE = "rebate"
        private const val TYPE_RECOMMEND = "recommend"
    }
}
