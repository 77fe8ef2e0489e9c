/*
 * Drives a paged list screen. onViewCreated builds the adapter and the RecyclerView, and wires
 * pull-to-refresh and load-more to the ListViewModel. The view model's result LiveData comes back
 * through showResult. showResult fills or extends the adapter, closes the header or footer, swaps
 * in an empty or error view, and then calls the subclass hooks. onResume starts the first load
 * through reload, which by default runs autoRefresh so that the refresh listener asks the view
 * model for page 1. The loaded and needRefresh flags decide whether a resume reloads.
 */
package kt.common

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import annotations.BindEventBus
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.shop.kt.R
import com.norvivel.zysx.bean.EmptyViewBean
import eventbus.EventBusUtils
import ext.dp2px
import model.EventBean
import model.PageData
import model.ResultBean

/**
 * A list page: a SmartRefreshLayout kt_refresh_layout around a RecyclerView kt_recycler_view (the
 * subclass's layout holds both), the adapter from createAdapter and a ListViewModel. The first
 * load waits for the first onResume, so a subclass can set the view model's parameters in
 * onViewCreated. A subclass marked with BindEventBus gets the shop's bus events in handleEvent.
 */
abstract class BaseListFragment<P : PageData<I>, I> : Fragment() {

    /**
     * Set in onViewCreated; reading it earlier throws, as with any lateinit.
     */
    lateinit var adapter: BaseQuickAdapter<I, BaseViewHolder>
        private set
    lateinit var recyclerView: RecyclerView
        private set
    /**
     * Looked up on every read, so it works only while the fragment has a view; requireView throws
     * otherwise.
     */
    val refreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.kt_refresh_layout)
    /** Marks the list to reload on its next onResume; a list marked while resumed reloads at once. */
    var needRefresh = false
        set(value) {
            field = value && !isResumed
            if (value && isResumed) reload()
        }
    /**
     * False until the first onResume, and that first onResume is what triggers the first load.
     */
    private var loaded = false
    /**
     * Created on first use and scoped to this fragment, so it outlives a view rebuild; its class
     * comes from viewModelClass().
     */
    private val listVm by lazy { ViewModelProvider(this)[viewModelClass()] }

    open val viewModelClass: Class<out ListViewModel<P, I>>? get() = null

    /**
     * A subclass must override this or the viewModelClass property; with neither, the !! throws a
     * NullPointerException when the view model is first made.
     */
    open fun viewModelClass(): Class<out ListViewModel<P, I>> = viewModelClass!!

    fun listViewModel(): ListViewModel<P, I> = listVm

    /**
     * Its item type must be I, because onViewCreated casts it unchecked.
     */
    abstract fun createAdapter(): BaseQuickAdapter<*, *>

    open fun createLayoutManager(): RecyclerView.LayoutManager = LinearLayoutManager(requireContext())

    open fun createItemDecoration(): RecyclerView.ItemDecoration? = null

    open fun createEmptyViewBean(state: LoadState) = EmptyViewBean()

    open fun onItemClick(adapter: BaseQuickAdapter<I, *>, view: View, position: Int) {}

    open fun handleEvent(eventBean: EventBean<*>) {}

    open fun refreshData() {
        // Shows the header and fires the refresh listener set in onViewCreated, which loads page
        // 1.
        refreshLayout.autoRefresh()
    }

    open fun reload() = refreshData()

    open fun onRefreshSuccess(resultBean: ResultBean<P, I>) {}

    open fun onLoadMoreSuccess(resultBean: ResultBean<P, I>) {}

    /** Runs after every load, failed ones too. */
    open fun onDataLoaded(resultBean: ResultBean<P, I>) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        adapter = createAdapter() as BaseQuickAdapter<I, BaseViewHolder>
        adapter.setOnItemClickListener { a, v, position ->
            @Suppress("UNCHECKED_CAST")
            onItemClick(a as BaseQuickAdapter<I, *>, v, position)
        }
        recyclerView = view.findViewById(R.id.kt_recycler_view)
        recyclerView.layoutManager = createLayoutManager()
        createItemDecoration()?.let(recyclerView::addItemDecoration)
        recyclerView.adapter = adapter
        refreshLayout.setOnRefreshListener { listVm.refresh() }
        refreshLayout.setOnLoadMoreListener { listVm.loadMore() }
        // Tied to the view's lifecycle, so results stop reaching a destroyed view.
        listVm.result.observe(viewLifecycleOwner) { showResult(it) }
        if (javaClass.isAnnotationPresent(BindEventBus::class.java)) EventBusUtils.register(this)
    }

    private fun showResult(result: ResultBean<P, I>) {
        // A failed load carries no data, so hasMore is false for it.
        val hasMore = result.data?.hasMore == true
        if (result.error == null) {
            // Refresh replaces the items and load-more appends them; a failed load leaves them as
            // they were.
            if (result.isRefresh) adapter.setList(result.list) else adapter.addData(result.list)
        }
        if (result.isRefresh) {
            refreshLayout.finishRefresh()
            // No-more is set only by a successful refresh without hasMore, and a failed refresh
            // keeps load-more open; for example, a page 1 with hasMore false leaves the footer in
            // its no-more state.
            refreshLayout.setNoMoreData(result.error == null && !hasMore)
        } else if (hasMore || result.error != null) {
            refreshLayout.finishLoadMore()
        } else {
            refreshLayout.finishLoadMoreWithNoMoreData()
        }
        // Checked after the update, so a failed load-more on top of existing items keeps them and
        // shows no empty view.
        if (adapter.data.isEmpty()) {
            val state = if (result.error == null) LoadState.EMPTY else LoadState.ERROR
            val bean = createEmptyViewBean(state)
            adapter.setEmptyView(TextView(requireContext()).apply {
                text = if (state == LoadState.EMPTY) bean.emptyText else bean.errorText
                textAlignment = View.TEXT_ALIGNMENT_CENTER
                setPadding(0, bean.paddingTop + dp2px(80), 0, 0)
                // Only the error view is tappable, and a tap retries through reload.
                if (state == LoadState.ERROR) setOnClickListener { reload() }
            })
        }
        if (result.error == null) {
            if (result.isRefresh) onRefreshSuccess(result) else onLoadMoreSuccess(result)
        }
        onDataLoaded(result)
    }

    override fun onResume() {
        super.onResume()
        // Reloads on the first resume, and on any later resume after needRefresh was set while the
        // fragment was not resumed.
        if (!loaded || needRefresh) {
            loaded = true
            // Goes through the setter with false, which only clears the field and never reloads.
            needRefresh = false
            reload()
        }
    }

    override fun onDestroyView() {
        EventBusUtils.unregister(this)
        super.onDestroyView()
    }
}
