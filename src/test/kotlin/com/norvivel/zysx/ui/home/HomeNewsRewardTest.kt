/*
 * Robolectric test of the reading reward. Opening an article on the home tab starts a ten-second
 * countdown, after which one tap claims one coin; opening the same article again starts no
 * countdown. all and text walk the view tree so the test can find views by the text they show.
 * quota asks the backend, through PointViewModel, how many article rewards remain.
 */
package com.norvivel.zysx.ui.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.AppBackend
import com.norvivel.zysx.ui.main.launchApp
import com.norvivel.zysx.viewmodel.PointViewModel
import com.norvivel.zysx.widget.NewsCountdownView
import harness.SEED_PHONE
import harness.awaitMain
import harness.idleUntil
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** All views under this one, depth first. */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/**
 * Only shown views count, so a hidden TextView with the same text is skipped.
 */
fun View.text(s: String): TextView? = all().firstOrNull { it is TextView && it.isShown && it.text.toString() == s } as TextView?

@RunWith(RobolectricTestRunner::class)
class HomeNewsRewardTest {

    // Advances the main looper one second at a time, n times.
    private fun seconds(n: Int) = repeat(n) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    private fun quota() = awaitMain { PointViewModel().suspendGetRemainTask() }!!.article!!.remaining_count

    @Test
    fun readingAnArticleEarnsOnceAfterTheCountdown() {
        startBackend()
        signIn()
        val user = AppBackend.users.first { it.phone == SEED_PHONE }
        // Quota and balance are read before reading the article, to compare against afterwards.
        val quota = quota()
        val balance = user.balances[1] ?: 0.0
        val activity = launchApp()
        val home = activity.supportFragmentManager.findFragmentByTag("tab0") as HomeFragment
        val root = activity.window.decorView
        val title = "City opens its new riverside park"
        idleUntil { root.text(title) != null }
        root.text(title)!!.performClick()
        // The tree must hold exactly one countdown view.
        val countdown = root.all().filterIsInstance<NewsCountdownView>().single()
        idleUntil { countdown.isShown }
        assertEquals("10s", countdown.text)

        seconds(10)
        // The home fragment's dataId must also be set before the tap can claim.
        idleUntil { countdown.text == "Tap to claim" && !home.dataId.isNullOrEmpty() }
        countdown.performClick()
        idleUntil { countdown.text == "+1 coin" }
        // One claim uses one reward: the quota drops by 1 and balance 1 rises by 1.
        assertEquals(quota - 1, quota())
        assertEquals(balance + 1, user.balances[1]!!, 1e-9)

        // The same article again: its URL was rewarded, so no countdown starts.
        root.text("‹ News")!!.performClick()
        root.text(title)!!.performClick()
        // Eleven seconds is past the ten-second countdown, so a countdown would have ended had it
        // started.
        seconds(11)
        assertEquals(false, root.all().filterIsInstance<NewsCountdownView>().single().isShown)
        // The user still has a single reward record.
        assertEquals(1, user.records.size)
    }
}
