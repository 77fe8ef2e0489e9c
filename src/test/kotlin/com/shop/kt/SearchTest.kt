/*
 * Tests SearchActivity, opened from the shop's search entry. A keyword typed into searchInput and
 * sent with tv_search fills the result tabs and is kept in the search history. ids returns null
 * until a tab has a view and its refresh header is back at RefreshState.None, so settle waits on a
 * finished load. The second test follows a tab that needs sign-in and then goods authorization,
 * through LoginActivity and the auth dialog.
 */
package com.shop.kt

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import backend.ShopBackend
import cache.SearchHistoryCache
import com.google.android.material.tabs.TabLayout
import com.norvivel.zysx.ui.home.text
import com.norvivel.zysx.ui.login.LoginActivity
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.shop.kt.ui.search.SearchActivity
import harness.SEED_PASSWORD
import harness.SEED_PHONE
import harness.startBackend
import kt.search.SearchResultFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SearchTest {

    private lateinit var search: SearchActivity

    @Before
    fun setUp() {
        startBackend()
        search = openFromShop(R.id.kt_search_entry, SearchActivity::class.java)
        // The history fragment is added after the screen starts, so setup waits for it before any
        // search.
        settle { search.searchHistoryFragment.isAdded }
    }

    private fun search(text: String) {
        search.searchInput.setText(text)
        search.findViewById<View>(R.id.tv_search).performClick()
    }

    /** The goods ids shown on a result tab, null until it has a view and its refresh header is back. */
    private fun ids(tab: Int): List<String>? {
        val page = search.searchTabsFragment?.tabs()?.getOrNull(tab)?.fragment as? SearchResultFragment
        // The state check makes a page that is still loading read as null rather than as its old
        // data.
        return page?.view?.takeIf { page.refreshLayout.state == RefreshState.None }?.let { page.adapter.data.map { it.goodsId } }
    }

    @Test
    fun keywordShowsResultsAndStaysInTheHistory() {
        search("耳机")
        // Two goods match the first keyword and one the second; each search replaces tab 0's page.
        settle { ids(0) == listOf("g1002", "g1004") }
        assertEquals(listOf("淘宝", "拼多多", "京东"), search.searchTabsFragment!!.tabs().map { it.name })
        search("纸巾")
        settle { ids(0) == listOf("g1003") }

        // emptying the input brings the history back, newest first; a tap searches again
        search.searchInput.setText("")
        val history = search.searchHistoryFragment.requireView().findViewById<LinearLayout>(R.id.layout_history)
        // Newest first, so the second keyword is at index 0.
        assertEquals(listOf("纸巾", "耳机"), history.children.map { (it as TextView).text.toString() }.toList())
        // Index 1 is the older keyword, so the tap searches it again and sets keyword.
        history.getChildAt(1).performClick()
        settle { ids(0) == listOf("g1002", "g1004") }
        assertEquals("耳机", search.keyword.value)

        search.searchHistoryFragment.requireView().findViewById<View>(R.id.tv_clear).performClick()
        assertEquals(0, history.childCount)
        // The clear button empties both the shown list and SearchHistoryCache.
        assertTrue(SearchHistoryCache.history.isEmpty())
    }

    @Test
    fun aTabNeedingGoodsAuthAsksTheHostToLogInThenShowsTheAuthDialog() {
        val app = RuntimeEnvironment.getApplication()
        var first: Intent? = null
        // nextStartedActivity pops each intent, so while polling, intents for other screens are
        // dropped and the login one is kept in first.
        fun loginStarted() = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == LoginActivity::class.java.name }
        search("耳机")
        settle { ids(0) != null }
        // Selecting tab 1 without a signed-in user makes the app start LoginActivity.
        search.searchTabsFragment!!.requireView().findViewById<TabLayout>(R.id.kt_tab_layout).getTabAt(1)!!.select()
        settle { loginStarted()?.also { first = it } != null }

        // signing in reloads the tab, which now asks for the goods auth
        val login = Robolectric.buildActivity(LoginActivity::class.java, first).setup().get()
        login.binding.etPhoneNum.setText(SEED_PHONE)
        login.binding.etPassword.setText(SEED_PASSWORD)
        login.binding.btnLogin.performClick()
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        // cancelled, it stays closed; the error text, tapped, loads the tab and asks again
        val cancelled = ShadowDialog.getLatestDialog() as AlertDialog
        cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Twenty rounds of looper runs and 20 ms sleeps give any late reload time to show a new
        // dialog; the assertion requires that none appears.
        repeat(20) { settle { true }; Thread.sleep(20) }
        assertSame(cancelled, ShadowDialog.getLatestDialog())
        val pdd = search.searchTabsFragment!!.tabs()[1].fragment as SearchResultFragment
        // After the cancel, the tab shows the retry text; tapping it reloads the tab and asks for
        // authorization again.
        pdd.requireView().text(search.getString(R.string.network_error_click_retry))!!.performClick()
        settle { ShadowDialog.getLatestDialog() !== cancelled }
        // once granted, the tab shows its goods
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { ids(1) == listOf("g1007") }
        // The grant is recorded in ShopBackend under pdd.
        assertTrue("pdd" in ShopBackend.granted)
    }
}
