/*
 * Sets up the search screen when its event fires. It takes the configured tab list, or three
 * built-in tabs, and sorts it. It passes the list to a new SearchTabsFragment stored on the
 * activity and shows the search history fragment.
 */
package kt.search

import android.os.Bundle
import com.shop.kt.R
import com.shop.kt.bean.EventKey
import com.shop.kt.bean.config.SearchTabBean
import com.shop.kt.ui.search.SearchActivity
import kt.event.UiEvent

class SearchTabsInitializer(private val activity: SearchActivity) : (UiEvent) -> Unit {
    override fun invoke(event: UiEvent) {
        // The cast checks only that the value is an ArrayList; the sort below reorders that same
        // stored list.
        var tabList = activity.configStore.get(EventKey.SEARCH_TAB) as? ArrayList<SearchTabBean>
        if (tabList == null) {
            tabList = arrayListOf(
                SearchTabBean("pdd", "拼多多", 1),
                SearchTabBean("tb", "淘宝", 2),
                SearchTabBean("jd", "京东", 3)
            )
        }

        if (tabList.size > 1) {
            tabList.sortWith(SearchTabSortComparator())
        }

        val searchTabsFragment = SearchTabsFragment()
        val args = Bundle()
        args.putParcelableArrayList("list", ArrayList(tabList))
        searchTabsFragment.setArguments(args)
        activity.searchTabsFragment = searchTabsFragment
        activity.searchInput.requestFocus()

        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(R.id.layout_search_history_container, activity.searchHistoryFragment)
        transaction.show(activity.searchHistoryFragment)
        // Runs the transaction at once, even after state has been saved.
        transaction.commitNowAllowingStateLoss()
    }
}
