package com.shop.kt

import android.view.View
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.shop.kt.bean.EventKey
import com.shop.kt.bean.config.HomeTabBean
import kt.base.BaseSearchTabsFragment
import kt.event.EventViewModel
import kt.home.HomeStubFragment
import model.SearchTabItem

/**
 * The shop's home, the host's shop channel: a collapsing header with the entries to search and
 * profit, then one goods feed per home tab of the shop's config.
 */
class KtFragment : BaseSearchTabsFragment() {

    private val eventViewModel: EventViewModel by viewModels()
    private var homeTabs: List<HomeTabBean> = emptyList()

    override fun getLayoutId() = R.layout.kt_fragment_home

    override fun loadTabs(done: () -> Unit) {
        eventViewModel.fetchConfig { event ->
            @Suppress("UNCHECKED_CAST")
            homeTabs = event.get(EventKey.HOME_TAB) as? List<HomeTabBean> ?: listOf(HomeTabBean("all", "精选"))
            done()
        }
    }

    override fun createTabs() = homeTabs.map {
        SearchTabItem(it.name, HomeStubFragment().apply { arguments = bundleOf("bean" to it) }, it.id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.kt_search_entry).setOnClickListener {
            ARouter.getInstance().build("/kt/search").navigation(requireActivity())
        }
        view.findViewById<View>(R.id.kt_profit_entry).setOnClickListener {
            ARouter.getInstance().build("/kt/profit").navigation(requireActivity())
        }
    }
}
