/*
 * Inflates fragment_channels and reads the channel list once, in onViewCreated. It then links the
 * TabLayout and ViewPager2 through TabLayoutMediator, so tab i shows channel i's title and page i
 * shows its fragment. Subclasses supply getChannels and may call the tab helpers afterwards; every
 * helper needs onViewCreated to have run, because each one uses the lateinit views.
 */
package com.norvivel.zysx.base.feeds

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.norvivel.zysx.base.BaseFragment
import com.norvivel.zysx.bean.ChannelBean
import com.norvivel.zyyd.R

/** Channels as tabs over a ViewPager2, one page per channel from [getChannels]. */
abstract class ChannelsFragment : BaseFragment() {

    lateinit var tabLayout: TabLayout
    lateinit var viewPager2: ViewPager2
    /**
     * The adapter's count and the mediator's titles both read this one list, so tabs and pages
     * stay in step.
     */
    private lateinit var channels: List<ChannelBean>

    abstract fun getChannels(): MutableList<ChannelBean>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_channels, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager2 = view.findViewById(R.id.view_pager2)
        channels = getChannels()
        // Passing this fragment makes the pages children of its fragment manager and ties them to
        // its lifecycle.
        viewPager2.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = channels.size
            override fun createFragment(position: Int): Fragment = channels[position].fragment
        }
        // attach needs the adapter already set; it creates one tab per item and keeps the selected
        // tab and the current page in sync.
        TabLayoutMediator(tabLayout, viewPager2) { tab, i -> tab.setText(channels[i].titleRes) }.attach()
    }

    fun setScrollableMode() {
        // Scrollable mode keeps each tab at its natural width and lets the strip scroll sideways
        // instead of squeezing all tabs to fit.
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
    }

    /** The tab strip takes only its tabs' width, centred. */
    fun setTabLayoutWrapContentAndCenter() {
        // This cast requires the strip's parent in fragment_channels to be a LinearLayout.
        // Assigning the params back triggers a new layout pass.
        tabLayout.layoutParams = (tabLayout.layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    fun setTabPaddingHorizontal(px: Int) {
        for (i in 0 until tabLayout.tabCount) {
            // Tab views exist only after attach has created the tabs, so calling this earlier
            // changes nothing.
            val tabView = tabLayout.getTabAt(i)?.view ?: continue
            // Relative padding sets start and end, which swap in right-to-left layouts, and keeps
            // the current top and bottom.
            ViewCompat.setPaddingRelative(tabView, px, tabView.paddingTop, px, tabView.paddingBottom)
        }
    }

    fun selectTabByIndex(i: Int) {
        // false jumps straight to the page without the swipe animation; the mediator then selects
        // the matching tab.
        viewPager2.setCurrentItem(i, false)
    }
}
