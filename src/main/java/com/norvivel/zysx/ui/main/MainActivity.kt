/*
 * Keeps one fragment per bottom tab. A selection maps the menu id to an index, and show() commits
 * one transaction that adds the chosen page if needed, shows and resumes it, and hides every other
 * added page capped at STARTED.
 */
package com.norvivel.zysx.ui.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.norvivel.zysx.base.BaseActivity
import com.norvivel.zysx.databinding.ActivityMainBinding
import com.norvivel.zysx.ui.home.HomeFragment
import com.norvivel.zysx.ui.mine.MineFragment
import com.norvivel.zysx.ui.video.VideoFragment
import com.norvivel.zyyd.R

/**
 * The launcher: Home, Video and Mine under bottom tabs. Only the page shown is resumed, so each
 * page's lazyLoad runs when it is first shown.
 */
class MainActivity : BaseActivity() {

    private lateinit var binding: ActivityMainBinding
    private val tabIds = listOf(R.id.tab_home, R.id.tab_video, R.id.tab_mine)
    /**
     * Each page is first looked up by its tag, "tab0" to "tab2", so after recreation the fragments
     * the manager restored are reused instead of being added a second time.
     */
    private val pages: List<Fragment> by lazy {
        listOf<() -> Fragment>({ HomeFragment() }, { VideoFragment() }, { MineFragment() })
            .mapIndexed { i, create -> supportFragmentManager.findFragmentByTag("tab$i") ?: create() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater, decorView, false)
        setContentView(binding.root)
        binding.bottomNav.setOnItemSelectedListener { item ->
            show(tabIds.indexOf(item.itemId))
            true
        }
        // On recreation the fragment manager restores the pages and their shown or hidden state,
        // so show(0) runs only on a fresh start.
        if (savedInstanceState == null) show(0)
    }

    private fun show(index: Int) {
        val tx = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { i, page ->
            if (i == index) {
                if (!page.isAdded) tx.add(R.id.layout_container, page, "tab$i")
                tx.show(page).setMaxLifecycle(page, Lifecycle.State.RESUMED)
            } else if (page.isAdded) {
                tx.hide(page).setMaxLifecycle(page, Lifecycle.State.STARTED)
            }
        }
        // commitNow applies the changes at once, so isAdded is already true for the next show()
        // call.
        tx.commitNow()
    }

    /** Opens Home on its shop channel. */
    fun switchShopTab() {
        // Setting selectedItemId fires the listener above, which shows page 0, before HomeFragment
        // is asked to switch its channel.
        binding.bottomNav.selectedItemId = R.id.tab_home
        (pages[0] as HomeFragment).switchShopTab()
    }
}
