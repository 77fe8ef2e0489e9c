package com.shop.kt

import android.content.DialogInterface
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import backend.ShopBackend
import cache.SearchHistoryCache
import com.google.android.material.tabs.TabLayout
import com.norvivel.zysx.bean.UserBean
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.norvivel.zysx.bean.UserInfoBean
import com.shop.kt.ui.search.SearchActivity
import harness.startBackend
import kt.search.SearchResultFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import user.UserManager

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private lateinit var search: SearchActivity

    @Before
    fun setUp() {
        startBackend()
        search = openFromShop(R.id.kt_search_entry, SearchActivity::class.java)
        settle { search.searchHistoryFragment.isAdded }
    }

    private fun search(text: String) {
        search.searchInput.setText(text)
        search.findViewById<View>(R.id.tv_search).performClick()
    }

    /** The goods ids shown on a result tab, null until it has a view and its refresh header is back. */
    private fun ids(tab: Int): List<String>? {
        val page = search.searchTabsFragment?.tabs()?.getOrNull(tab)?.fragment as? SearchResultFragment
        return page?.view?.takeIf { page.refreshLayout().state == RefreshState.None }?.let { page.adapter().data.map { it.goodsId } }
    }

    @Test
    fun keywordShowsResultsAndStaysInTheHistory() {
        search("耳机")
        settle { ids(0) == listOf("g1002", "g1004") }
        assertEquals(listOf("淘宝", "拼多多", "京东"), search.searchTabsFragment!!.tabs().map { it.name })
        search("纸巾")
        settle { ids(0) == listOf("g1003") }

        // emptying the input brings the history back, newest first; a tap searches again
        search.searchInput.setText("")
        val history = search.searchHistoryFragment.requireView().findViewById<LinearLayout>(R.id.layout_history)
        assertEquals(listOf("纸巾", "耳机"), history.children.map { (it as TextView).text.toString() }.toList())
        history.getChildAt(1).performClick()
        settle { ids(0) == listOf("g1002", "g1004") }
        assertEquals("耳机", search.keyword.value)

        search.searchHistoryFragment.requireView().findViewById<View>(R.id.tv_clear).performClick()
        assertEquals(0, history.childCount)
        assertTrue(SearchHistoryCache.history.isEmpty())
    }

    @Test
    fun aTabNeedingGoodsAuthAsksTheHostToLogInOrShowsTheAuthDialog() {
        val events = mutableListOf<String>()
        KtSdk.get().eventListener = KtSdk.EventListener { _, event, _ -> events += event }
        search("耳机")
        settle { ids(0) != null }
        search.searchTabsFragment!!.requireView().findViewById<TabLayout>(R.id.kt_tab_layout).getTabAt(1)!!.select()
        settle { events.isNotEmpty() }
        assertEquals(listOf("login_event"), events)

        UserManager.login("token", UserInfoBean(UserBean(id = "u1")), "13800000000", 86)
        search("耳机")
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { "pdd" in ShopBackend.granted }
    }
}
