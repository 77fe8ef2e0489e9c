package com.shop.kt.ui.search

import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.MutableLiveData
import cache.SearchHistoryCache
import com.alibaba.android.arouter.facade.annotation.Route
import com.shop.kt.R
import com.shop.kt.bean.EventKey
import eventbus.EventBusUtils
import kt.event.EventViewModel
import kt.search.HistoryClearLambda
import kt.search.SearchHistoryFragment
import kt.search.SearchQueryApplier
import kt.search.SearchTabsFragment
import kt.search.SearchTabsInitializer
import model.EventBean

/**
 * The shop's goods search: the history until a search runs, then one result tab per platform of
 * the shop's config. Emptying the input shows the history again.
 */
@Route(path = "/kt/search")
class SearchActivity : AppCompatActivity() {

    lateinit var searchInput: EditText
    val keyword = MutableLiveData<String>()
    val configStore = HashMap<EventKey, Any?>()
    var searchTabsFragment: SearchTabsFragment? = null
    val searchHistoryFragment = SearchHistoryFragment()
    private val eventViewModel: EventViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kt_activity_search)
        searchInput = findViewById(R.id.et_search)
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_search).setOnClickListener { doSearch() }
        searchInput.setOnEditorActionListener { _, _, _ -> doSearch(); true }
        searchInput.doAfterTextChanged { if (it.isNullOrEmpty()) showHistory() }
        searchHistoryFragment.onItemClick = SearchQueryApplier(this)
        searchHistoryFragment.onClear = HistoryClearLambda(searchHistoryFragment)
        eventViewModel.fetchConfig {
            configStore[EventKey.SEARCH_TAB] = it.get(EventKey.SEARCH_TAB)
            SearchTabsInitializer(this)(it)
        }
    }

    fun doSearch() {
        val text = searchInput.text.toString().trim()
        val tabs = searchTabsFragment ?: return
        if (text.isEmpty()) return
        keyword.value = text
        SearchHistoryCache.add(text)
        val transaction = supportFragmentManager.beginTransaction().hide(searchHistoryFragment)
        if (tabs.isAdded) transaction.show(tabs) else transaction.add(R.id.layout_search_result_container, tabs)
        transaction.commitNowAllowingStateLoss()
        EventBusUtils.post(EventBean(2, tabs.currentTabIndex()))
    }

    private fun showHistory() {
        val tabs = searchTabsFragment?.takeIf { it.isAdded } ?: return
        supportFragmentManager.beginTransaction().hide(tabs).show(searchHistoryFragment).commitNowAllowingStateLoss()
    }
}
