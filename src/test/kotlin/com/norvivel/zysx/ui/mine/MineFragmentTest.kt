/*
 * Robolectric test of the Me tab for a signed-in user. After switching to the tab, the header
 * shows the seeded user and row 3 of the list shows a badge. Tapping that row opens the task
 * center.
 */
package com.norvivel.zysx.ui.mine

import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.norvivel.zysx.ui.main.launchApp
import com.norvivel.zysx.ui.task.TaskCenterActivity
import com.norvivel.zyyd.R
import harness.idleUntil
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MineFragmentTest {

    @Test
    fun signedInShowsTheUserAndTodaysTask() {
        startBackend()
        signIn()
        val main = launchApp()
        main.findViewById<BottomNavigationView>(R.id.bottom_nav).selectedItemId = R.id.tab_mine
        val binding = (main.supportFragmentManager.findFragmentByTag("tab2") as MineFragment).binding
        // Read lazily, since the list binds its rows only after its data loads.
        val taskItem = { binding.recyclerView.findViewHolderForAdapterPosition(3)?.itemView }
        val badge = { taskItem()?.findViewById<TextView>(R.id.tv_count) }
        // Waits for both the nickname and the badge before asserting.
        idleUntil { binding.tvNickname.text.isNotEmpty() && badge()?.visibility == View.VISIBLE }

        // the seeded user, and one packet left of today's task
        assertEquals("Lin Mei", binding.tvNickname.text.toString())
        assertEquals("128", binding.tvActivity.text.toString())
        // The login prompt is hidden once a user is signed in.
        assertEquals(View.GONE, binding.layoutLogin.visibility)
        assertEquals("1", badge()!!.text.toString())

        taskItem()!!.performClick()
        // Checks only the target of the started intent.
        assertEquals(TaskCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)
    }
}
