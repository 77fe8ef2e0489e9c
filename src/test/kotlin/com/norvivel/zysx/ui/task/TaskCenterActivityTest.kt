/*
 * Walks the task center screen against the test backend for the seeded user. The first tap on the
 * task button opens the verify page, and an event with code 10 carrying a VerifyBean then
 * completes that task. After a 3-second cooldown, a second tap completes the next one. today reads
 * the seeded user's counters straight from AppBackend, so each step is checked both on screen and
 * in the backend.
 */
package com.norvivel.zysx.ui.task

import android.content.Intent
import android.os.Looper
import backend.AppBackend
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.bean.VerifyBean
import com.norvivel.zysx.utils.EventBus
import harness.SEED_PHONE
import harness.idleUntil
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TaskCenterActivityTest {

    /**
     * A getter, so every read fetches the user's current day record from AppBackend.
     */
    private val today get() = AppBackend.users.first { it.phone == SEED_PHONE }.today()

    @Test
    fun a491IsVerifiedThroughEvent10ThenTapsRunApplyRewardAndFinish() {
        startBackend()
        signIn()
        // Granted before setup so these permissions are already held when the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
        )
        val activity = Robolectric.buildActivity(TaskCenterActivity::class.java).setup().get()
        val b = activity.binding
        idleUntil { b.btnDoTask.isEnabled }
        assertEquals("0/5", b.tvTaskProgress.text.toString())
        assertTrue(b.tvRemainTime.text.startsWith("Tasks reset in "))

        // The first apply of the day asks for the risk check: the verify page opens.
        b.btnDoTask.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).nextStartedActivity.action)
        assertEquals(0, today.current)
        // The verify result is posted on the bus directly as event 10 with a VerifyBean; the
        // screen then counts the task.
        EventBus.post(EventBean(10, VerifyBean("ticket", "rand")))
        idleUntil { b.tvTaskProgress.text.toString() == "1/5" }
        assertEquals(1, today.current)
        // One task of five fills 1/5 = 20 percent of the donut; the second task below gives 40.
        assertEquals(20f, b.donutProgress.percent)

        // The 3 s cooldown, then a plain apply, reward and finish.
        assertFalse(b.btnDoTask.isEnabled)
        assertEquals("3s", b.btnDoTask.text.toString())
        // Moving the clock 3 s ends the cooldown without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(b.btnDoTask.isEnabled)
        b.btnDoTask.performClick()
        idleUntil { b.tvTaskProgress.text.toString() == "2/5" }
        assertEquals(2, today.current)
        assertEquals(40f, b.donutProgress.percent)
    }
}
