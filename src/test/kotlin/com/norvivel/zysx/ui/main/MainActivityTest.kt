/*
 * Robolectric tests of the main screen. launchApp starts MainActivity from the package's launch
 * intent and waits until the home tab fragment is resumed. The test checks the three bottom tabs.
 * It then taps the third item of the Me tab's cooperation list and expects the home tab back on
 * its second page.
 */
package com.norvivel.zysx.ui.main

import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvivel.zysx.App
import com.norvivel.zysx.ui.home.HomeFragment
import com.norvivel.zysx.ui.mine.MineFragment
import com.shop.kt.KtFragment
import com.norvivel.zyyd.R
import harness.idleUntil
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app the way the launcher does. */
fun launchApp(): MainActivity {
    val app = ApplicationProvider.getApplicationContext<App>()
    // Taken from the package manager, so the activity gets the same intent the launcher sends.
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    // visible() attaches the window so fragments and views get laid out.
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()
    // Tag tab0 holds the home fragment and tab2 the Me fragment.
    idleUntil { activity.supportFragmentManager.findFragmentByTag("tab0")?.isResumed == true }
    return activity
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithThreeTabsAndMinesShopItemOpensHomeOnTheShopChannel() {
        startBackend()
        val activity = launchApp()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(listOf("Home", "Video", "Me"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        assertEquals(R.id.tab_home, nav.selectedItemId)

        nav.selectedItemId = R.id.tab_mine
        val mine = activity.supportFragmentManager.findFragmentByTag("tab2") as MineFragment
        // Looked up on each call, since the recycler binds its rows only after the fragment
        // resumes.
        val shopItem = { mine.binding.recyclerViewCooperation.findViewHolderForAdapterPosition(2)?.itemView }
        idleUntil { mine.isResumed && shopItem() != null }
        shopItem()!!.performClick()
        val home = activity.supportFragmentManager.findFragmentByTag("tab0") as HomeFragment
        idleUntil { home.childFragmentManager.fragments.any { it is KtFragment && it.isResumed } }
        assertEquals(R.id.tab_home, nav.selectedItemId)
        // Index 1 is the second page of the home pager.
        assertEquals(1, home.viewPager2.currentItem)
        // Going back to home hides the Me fragment and takes it out of the resumed state.
        assertTrue(mine.isHidden && !mine.isResumed)
    }
}
