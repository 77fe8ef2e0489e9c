/*
 * Shows a tab's goods in a two-column staggered grid whose loading and refreshing come from
 * BaseListFragment and the HomeFeedsViewModel it builds. The tab bean is read from the arguments
 * in onAttach and handed to the view model in onViewCreated, which also sets the initial sort
 * without loading. Taps on the sort bar go through applySort, which restyles the four buttons,
 * writes order and rank to the view model, refreshes and reports the choice through
 * ReportViewModel. An event of type 4 reloads only a resumed fragment, and each successful refresh
 * scrolls to the top and posts an event of type 1.
 */
package kt.home

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import annotations.BindEventBus
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.shop.kt.R
import com.shop.kt.bean.config.HomeTabBean
import com.shop.kt.widget.CustomSlideFrameLayout
import eventbus.EventBusUtils
import kt.common.BaseListFragment
import kt.base.BaseSearchTabsFragment
import app.user.viewmodel.ReportViewModel
import model.EventBean
import model.GoodsItem
import model.PageData
import model.ResultBean
import ext.ColorUtils
import util.ViewUtils

@BindEventBus
class HomeFeedsFragment : BaseListFragment<PageData<GoodsItem>, GoodsItem>() {

    /**
     * Read from the "bean" argument in onAttach; when it is null the sort bar stays visible.
     */
    private var tab: HomeTabBean? = null
    private var sortTypeLayout: View? = null

    /**
     * The cast holds because viewModelClass returns HomeFeedsViewModel; with a different class
     * there, the first use would throw a ClassCastException.
     */
    private val sortViewModel by lazy {
        listViewModel() as HomeFeedsViewModel
    }

    private val reportViewModel: ReportViewModel by viewModels()

    /**
     * Starts empty so the initial applySort("recommend") in onViewCreated is not skipped as a
     * repeat.
     */
    private var selectedSort = ""


    /**
     * Flipped on every price tap and reset to false whenever another sort is applied, so the first
     * price tap after another sort gives ascending order.
     */
    private var priceAscending = false
    override fun createLayoutManager(): RecyclerView.LayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

    override fun createAdapter(): GoodsGridAdapter = GoodsGridAdapter()

    private val tvRecommend by lazy {
        requireView().findViewById<TextView>(R.id.tv_recommend)
    }
    private val tvCharge by lazy {
        requireView().findViewById<TextView>(R.id.tv_charge)
    }
    private val tvSaleNum by lazy {
        requireView().findViewById<TextView>(R.id.tv_sale_num)
    }
    private val tvPrice by lazy {
        requireView().findViewById<TextView>(R.id.tv_price)
    }
    private val ivPrice by lazy {
        requireView().findViewById<ImageView>(R.id.iv_price)
    }
    private val layoutPrice by lazy {
        requireView().findViewById<View>(R.id.layout_price)
    }
    private val layoutSelect by lazy {
        requireView().findViewById<CustomSlideFrameLayout>(R.id.layout_select)
    }
    /**
     * Looked up once in the host activity and cached, so it is null if there is no activity or no
     * such view at first use.
     */
    private val appBarLayout: AppBarLayout? by lazy {
        activity?.findViewById(R.id.kt_home_layout_appbar)
    }
    override fun handleEvent(eventBean: EventBean<*>) {
        super.handleEvent(eventBean)
        // Only a fragment at RESUMED or above reloads on an event of type 4; the others ignore it.
        if (eventBean.type == 4) {
            if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                listViewModel().refresh()
                trackSortEvent()
            }
        }
    }


    override fun refreshData() {
        // Triggers the refresh layout's automatic refresh and reports the current sort along with
        // it.
        refreshLayout.autoRefresh()
        trackSortEvent()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kt_fragment_home_feeds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sortTypeLayout = view.findViewById<View>(R.id.layout_sort_type)
            ?.apply {
                setBackgroundColor(Color.TRANSPARENT)
            }
        // The view model gets the tab before any refresh. A null tab, or one with showSortType
        // set, keeps the sort bar visible.
        sortViewModel.tab = tab
        if (tab == null || tab!!.showSortType) {
            sortTypeLayout?.visibility = View.VISIBLE
        } else {
            sortTypeLayout?.visibility = View.GONE
        }
        setupListeners()
        // isForce is false, so this only styles the buttons and sets rank "recommend" on the view
        // model, without refreshing or reporting.
        applySort("recommend",false)
        // Both automatic load-more and load-more itself are switched off on the refresh layout.
        refreshLayout.setEnableAutoLoadMore(false)
        refreshLayout.setEnableLoadMore(false)
    }

    private fun setupListeners() {
        // Move the app bar along with the slide, never past its first child's height
        layoutSelect.setListener {
            val appBarLayout = appBarLayout ?: return@setListener
            if (appBarLayout.childCount == 0) {
                return@setListener
            }
            val view = appBarLayout.getChildAt(0)
            // Both casts assume the app bar sits in a CoordinatorLayout with an
            // AppBarLayout.Behavior; otherwise the listener throws.
            val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
            val behavior = layoutParams.behavior as AppBarLayout.Behavior
            // it is the slide delta added to the current offset. For example, offset -50 and delta
            // -100 give -150, which a 120-pixel first child clamps to -120; any positive result is
            // clamped to 0.
            val targetTop = behavior.topAndBottomOffset + it
            var finalTop = 0
            if (targetTop > 0) {
                finalTop = 0
            } else if (targetTop < -view.height) {
                finalTop = -view.height
            } else {
                finalTop = targetTop
            }
            behavior.topAndBottomOffset = finalTop

        }
        // Each tap passes isForce true, so a changed sort refreshes and reports at once.
        tvRecommend.setOnClickListener { onRecommendClick(it) }
        tvCharge.setOnClickListener { onRebateClick(it) }
        tvSaleNum.setOnClickListener { onSaleClick(it) }
        layoutPrice.setOnClickListener { onPriceClick(it) }
    }

    private fun onRecommendClick(view: View) {
        applySort("recommend",true)
    }

    private fun onRebateClick(view: View) {
        applySort("rebate",true)
    }

    private fun onSaleClick(view: View) {
        applySort("sale",true)
    }

    private fun onPriceClick(view: View) {
        applySort("price",true)
    }
    private var sortTrackKey = ""
    private var sortTrackLabel = ""
    /**
     * Styles the four sort buttons so only the chosen one is selected, stores the tracking key and
     * label, and passes order and rank to the view model; when isForce is set it also refreshes
     * and reports.
     */
    private fun applySort(sort: String,isForce:Boolean) {
        // Selecting the current sort again does nothing, except for price which toggles its order
        if ((sort == "recommend" || sort == "rebate" || sort == "sale") &&
            selectedSort == sort
        ) {
            return
        }
        selectedSort = sort
        // order stays null for every sort except price, and rank falls back to "recommend" for an
        // unrecognised sort string.
        var order: String? = null
        var label: String
        var rank = "recommend"
        when (sort) {
            "recommend" -> {
                label = getString(R.string.kt_recommend)
                ViewUtils.setSelected(tvRecommend, true)
                tvRecommend.setTextColor(ColorUtils.getColor(requireContext(), R.color.kt_33))
                sortTrackKey = "recommend"
                sortTrackLabel = label
                rank = "recommend"
            }

            else -> {
                // In each of the four blocks, any other sort deselects that button and gives it
                // the kt_99 text colour.
                ViewUtils.setSelected(tvRecommend, false)
                tvRecommend.setTextColor(ColorUtils.getColor(requireContext(), R.color.kt_99))
            }
        }

        when (sort) {
            "rebate" -> {
                label = getString(R.string.kt_high_charge)
                ViewUtils.setSelected(tvCharge, true)
                tvCharge.setTextColor(ColorUtils.getColor(requireContext(), R.color.kt_33))
                sortTrackKey = "rebate"
                sortTrackLabel = label
                rank = "rebate"
            }

            else -> {
                ViewUtils.setSelected(tvCharge, false)
                tvCharge.setTextColor(ColorUtils.getColor(requireContext(), R.color.kt_99))
            }
        }

        when (sort) {
            "sale" -> {
                label = getString(R.string.kt_high_sale_num)
                ViewUtils.setSelected(tvSaleNum, true)
                tvSaleNum.setTextColor(ColorUtils.getColor(requireContext(), R.color.kt_33))
                sortTrackKey = "sale"
                sortTrackLabel = label
                rank = "sale"
            }

            else -> {
                ViewUtils.setSelected(tvSaleNum, false)
                tvSaleNum.setTextColor(ColorUtils.getColor(requireContext(), R.color.kt_99))
            }
        }

        when (sort) {
            "price" -> {
                label = getString(R.string.kt_price)
                ViewUtils.setSelected(tvPrice, true)
                tvPrice.setTextColor(ColorUtils.getColor(requireContext(), R.color.kt_33))
                // Toggling before the icon and order are chosen makes each repeat tap reverse the
                // price direction: asc, then desc, then asc.
                priceAscending = !priceAscending
                ivPrice.setImageResource(
                    if (priceAscending) {
                        R.mipmap.kt_ic_2_arrow_low2high
                    } else {
                        R.mipmap.kt_ic_2_arrow_high2low
                    }
                )
                order = if (priceAscending) {
                    "asc"
                } else {
                    "desc"
                }
                // Price is tracked as priceAsc or priceDesc, while the other sorts track their own
                // name.
                sortTrackKey = if (priceAscending) {
                    "priceAsc"
                } else {
                    "priceDesc"
                }
                sortTrackLabel = label
                rank = "price"
            }

            else -> {
                ViewUtils.setSelected(tvPrice, false)
                tvPrice.setTextColor(ColorUtils.getColor(requireContext(), R.color.kt_99))
                // Resetting here makes the next price tap start at ascending.
                priceAscending = false
                ivPrice.setImageResource(R.mipmap.kt_ic_2_arrow_unselected)
            }
        }

        // Both fields are written on every call, so a null order replaces an earlier price order.
        sortViewModel.also {
            it.order = order
            it.rank = rank
        }
        if (isForce) {
            // Plays only the refresh animation; listViewModel().refresh() does the loading.
            refreshLayout.autoRefreshAnimationOnly()
            listViewModel().refresh()
            trackSortEvent()
        }

    }

    /**
     * Reports homeSortTab.<key>.<label>.<tabId>, for example homeSortTab.priceAsc.<price
     * label>.<tabId>. tabId comes from the current tab of a BaseSearchTabsFragment two levels up,
     * and it is empty when that fragment is absent or reports index -1.
     */
    private fun trackSortEvent() {
        val parentParent = parentFragment?.parentFragment
        val tabId = if (parentParent is BaseSearchTabsFragment) {
            val currentTabIndex = parentParent.currentTabIndex()
            val currentTab = if (currentTabIndex != -1) {
                parentParent.tabs()[currentTabIndex]
            } else null

            currentTab?.tabId ?: ""
        } else {
            ""
        }

        reportViewModel.report("homeSortTab.$sortTrackKey.$sortTrackLabel.$tabId")
    }

    /**
     * After each refresh it scrolls back to the top and hides the sort slide layout when the
     * adapter holds no items, then posts an event of type 1.
     */
    override fun onRefreshSuccess(resultBean: ResultBean<PageData<GoodsItem>, GoodsItem>) {
        recyclerView.scrollToPosition(0)
        layoutSelect.visibility = if (adapter.data.isEmpty()) {
            View.GONE
        } else {
            View.VISIBLE
        }
        EventBusUtils.post(EventBean(1, null))
    }

    override fun onItemClick(adapter: BaseQuickAdapter<GoodsItem, out BaseViewHolder>, view: View, position: Int) {
        super.onItemClick(adapter, view, position)
        // The position indexes adapter.data directly, and the same position is sent with goodsId
        // in the report.
        val item = adapter.data[position]
        val type = item.type
        val goodsId = item.goodsId
        // Open the goods preview page in the web container
        val url = "https://shop.example/preview/mall/$goodsId?type=$type"
        ARouter.getInstance().build("/kt/web").withString("url", url).navigation()
        reportViewModel.report("goodsItem.$type", "$position:${item.goodsId}")
    }

    override fun onLoadMoreSuccess(resultBean: ResultBean<PageData<GoodsItem>, GoodsItem>) {
        super.onLoadMoreSuccess(resultBean)
        // Rebinds the whole grid after the base class handles the page, so every cell runs convert
        // again.
        adapter.notifyDataSetChanged()
    }

    /**
     * Tells the base class which view model to create; the cast in sortViewModel relies on it.
     */
    override fun viewModelClass(): Class<HomeFeedsViewModel> = HomeFeedsViewModel::class.java

    companion object {
        /**
         * Stores the tab under "bean", the key onAttach reads back; a null tab is allowed.
         */
        fun newInstance(tab: HomeTabBean?): HomeFeedsFragment {
            return HomeFeedsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("bean", tab)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read here, before onViewCreated passes tab to the view model.
        tab = arguments?.getParcelable<HomeTabBean>("bean")
    }
}
