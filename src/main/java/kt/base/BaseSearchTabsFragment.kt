package kt.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.shop.kt.R
import ext.color
import model.SearchTabItem

/**
 * Tabs over pages on the child fragment manager. createTabs builds the pages once; every page is
 * kept, and only the shown one is resumed. A subclass may give its own layout, holding a TabLayout
 * kt_tab_layout and a ViewPager2 kt_view_pager, and may load its tabs first (loadTabs).
 */
abstract class BaseSearchTabsFragment : Fragment() {

    private var items: List<SearchTabItem> = emptyList()
    private var pager: ViewPager2? = null

    @get:JvmName("tabList")
    val tabs: List<SearchTabItem> get() = items

    fun getTabs(): List<SearchTabItem> = items

    fun tabs(): List<SearchTabItem> = items

    /** The shown tab's index, -1 while there is none. */
    val currentIndex: Int get() = if (items.isEmpty()) -1 else pager?.currentItem ?: -1

    fun currentTabIndex(): Int = currentIndex

    open fun getSelectedColor(): Int = R.color.kt_primary

    open fun getNormalColor(): Int = R.color.kt_22

    open fun getLayoutId(): Int = R.layout.kt_fragment_tabs

    abstract fun createTabs(): List<SearchTabItem>

    open fun onTabSelected(tab: TabLayout.Tab, position: Int) {}

    /** Calls [done] when the tabs can be built; a subclass may fetch them first. */
    open fun loadTabs(done: () -> Unit) = done()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadTabs { if (this.view === view) setupTabs(view) }
    }

    private fun setupTabs(view: View) {
        items = createTabs()
        val tabLayout = view.findViewById<TabLayout>(R.id.kt_tab_layout)
        val viewPager = view.findViewById<ViewPager2>(R.id.kt_view_pager)
        pager = viewPager
        tabLayout.setTabTextColors(color(getNormalColor()), color(getSelectedColor()))
        tabLayout.setSelectedTabIndicatorColor(color(getSelectedColor()))
        viewPager.offscreenPageLimit = items.size.coerceAtLeast(1)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = items.size
            override fun createFragment(position: Int) = items[position].fragment
        }
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text = items[position].name }.attach()
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = this@BaseSearchTabsFragment.onTabSelected(tab, tab.position)
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }
}
