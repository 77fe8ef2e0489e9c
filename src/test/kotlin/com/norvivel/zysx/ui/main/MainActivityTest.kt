package com.norvivel.zysx.ui.main

import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvivel.zysx.App
import com.norvivel.zyyd.R
import harness.idleUntil
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Starts the app the way the launcher does. */
fun launchApp(): MainActivity {
    val app = ApplicationProvider.getApplicationContext<App>()
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().visible().get()
    idleUntil { activity.supportFragmentManager.findFragmentByTag("tab0")?.isResumed == true }
    return activity
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithThreeTabs() {
        startBackend()
        val activity = launchApp()
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottom_nav)
        assertEquals(listOf("Home", "Video", "Me"), (0 until nav.menu.size()).map { nav.menu.getItem(it).title.toString() })
        assertEquals(R.id.tab_home, nav.selectedItemId)
    }
}
