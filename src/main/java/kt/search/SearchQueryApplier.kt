/*
 * Puts a chosen query into the search box with the cursor at its end, hides the keyboard and runs
 * the search; empty queries are ignored.
 */
package kt.search

import com.shop.kt.ui.search.SearchActivity
import util.KeyboardUtils

class SearchQueryApplier(private val activity: SearchActivity) : (String) -> Unit {
    override fun invoke(query: String) {
        if (query.isNotEmpty()) {
            activity.searchInput.setText(query)
            activity.searchInput.setSelection(query.length)
            KeyboardUtils.hideKeyboard(activity)
            activity.doSearch()
        }
    }
}
