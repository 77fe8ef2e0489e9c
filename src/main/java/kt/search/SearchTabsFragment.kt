/*
 * Builds one search result page for each tab in the list passed in its arguments, and reports each
 * tab selection through a ReportViewModel scoped to this fragment.
 */
package kt.search

import android.os.Bundle
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.shop.kt.R
import com.shop.kt.bean.config.SearchTabBean
import kt.base.BaseSearchTabsFragment
import app.user.viewmodel.ReportViewModel
import model.SearchTabItem

class SearchTabsFragment : BaseSearchTabsFragment() {
    private val viewModel: ReportViewModel by viewModels(ownerProducer = { this })

    override fun getSelectedColor(): Int {
        // Returns a color resource id, not a resolved color value.
        return R.color.kt_primary
    }

    override fun getNormalColor(): Int {
        return R.color.kt_22
    }

    override fun createTabs(): List<SearchTabItem> {
        val args = arguments
        // Missing arguments or a missing list give no tabs.
        val list = args?.getParcelableArrayList<SearchTabBean>("list") ?: ArrayList<SearchTabBean>()
        val tabs = ArrayList<SearchTabItem>()
        for (i in list.indices) {
            val item = list[i]
            val fragment = SearchResultFragment()
            val fragmentArgs = Bundle()
            // Each page receives its position in the list and its own tab bean.
            fragmentArgs.putInt("index", i)
            fragmentArgs.putParcelable("searchTabBean", item)
            fragment.setArguments(fragmentArgs)
            tabs.add(SearchTabItem(item.name, fragment, item.id))
        }
        return tabs
    }

    override fun onTabSelected(tab: TabLayout.Tab, position: Int) {
        val item = getTabs().get(position)
        // Reports e.g. goodsSearchTab.a.b for a tab with id a and name b; position must be a valid
        // index into getTabs().
        viewModel.report("goodsSearchTab." + item.id + "." + item.name)
    }

    companion object {
    }
}
