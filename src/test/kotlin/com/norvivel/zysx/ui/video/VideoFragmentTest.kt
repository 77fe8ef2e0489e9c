/*
 * Checks the short-video reward bar of VideoFragment, hosted in a plain activity, by moving the
 * main looper's clock. Watched time fills the bar. A full bar switches videoRewardState to
 * STATE_TO_REWARD and posts an event with code 4 on the bus. A tap on the countdown view claims
 * the reward in the backend. Receiver records every event code the bus delivers, so the test can
 * wait for those posts, and it is unregistered at the end.
 */
package com.norvivel.zysx.ui.video

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import backend.AppBackend
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.utils.EventBus
import harness.SEED_PHONE
import harness.idleUntil
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoFragmentTest {

    class Receiver {
        val codes = mutableListOf<Int>()
        fun handleEvent(event: EventBean) {
            codes += event.code
        }
    }

    @Test
    fun aFullBarAndATapClaimTheReward() {
        startBackend()
        signIn()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val fragment = VideoFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        val countdown = fragment.binding.countdown
        // The countdown becomes visible once the fragment has loaded, so the clock moves below
        // start from a shown bar.
        idleUntil { countdown.visibility == View.VISIBLE }
        val receiver = Receiver().also { EventBus.register(it) }

        // 15 s of each 20 s video count: the bar is full in the third one.
        val looper = shadowOf(Looper.getMainLooper())
        // 40 s is two full videos; at 15 counted seconds each that is 30 s, shown as 240 on the
        // bar and not yet enough for the reward.
        looper.idleFor(Duration.ofSeconds(40))
        assertEquals(VideoFragment.STATE_INIT, fragment.videoRewardState)
        assertEquals(240, countdown.progress)
        looper.idleFor(Duration.ofSeconds(15))
        assertEquals(VideoFragment.STATE_TO_REWARD, fragment.videoRewardState)
        // The code-4 post may come after a later looper turn, so it is awaited rather than
        // asserted at once.
        idleUntil { 4 in receiver.codes }

        countdown.performClick()
        idleUntil { fragment.videoRewardState == VideoFragment.STATE_INIT }
        // After the claim, the countdown's label shows the amount won and the backend's
        // short_video count for today is 1.
        assertEquals("+1", countdown.label())
        assertEquals(1, AppBackend.users.first { it.phone == SEED_PHONE }.today().claimed["short_video"])

        // A skip after 5 s of the fourth video fills the bar 10 s into the seventh; once that is
        // claimed, the seventh counts down only the 5 s it had left.
        looper.idleFor(Duration.ofSeconds(10))
        // The single child fragment holds the current video; tapping its view skips it.
        fragment.childFragmentManager.fragments.single().requireView().performClick()
        // Claimed at about 55 s, plus 10 s, the skip lands 5 s into the fourth video; 52 s more
        // counts 5 + 15 + 15 and then 12 s of the seventh, past the 10 s where the bar filled.
        looper.idleFor(Duration.ofSeconds(52))
        assertEquals(VideoFragment.STATE_TO_REWARD, fragment.videoRewardState)
        idleUntil { receiver.codes.count { it == 4 } == 2 }
        countdown.performClick()
        idleUntil { fragment.videoRewardState == VideoFragment.STATE_INIT }
        looper.idleFor(Duration.ofSeconds(6))
        // The seventh video had 15 - 10 = 5 counted seconds left; 6 s drains them, so its entry
        // under currentId is 0.
        assertEquals(0L, fragment.videoTimeMap[fragment.currentId])
        EventBus.unregister(receiver)
    }
}
