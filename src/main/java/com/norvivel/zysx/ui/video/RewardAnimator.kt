/*
 * Adds elapsed uptime into counted across pauses and measures the current stretch from since. A
 * main-looper Runnable repeats every FRAME_MS while the animator runs and is not paused.
 */
package com.norvivel.zysx.ui.video

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Counts watch time for the reward bar. While running it reports about every FRAME_MS the share of
 * the duration done and the milliseconds counted in this run (pauses not counted), and it stops at
 * the duration. onUpdate runs on the animator, so it may pause it.
 */
class RewardAnimator(private val onUpdate: RewardAnimator.(progress: Float, totalTime: Long) -> Unit) {

    private val handler = Handler(Looper.getMainLooper())
    private var duration = 0L
    private var counted = 0L
    private var since = 0L
    private var running = false
    private var paused = false
    private val tick = Runnable { update() }

    fun setDuration(ms: Long) {
        duration = ms
    }

    /** A new run from zero. */
    fun start() {
        // Removing a pending tick first stops a restart from running two tick chains.
        handler.removeCallbacks(tick)
        counted = 0
        running = true
        paused = false
        since = SystemClock.uptimeMillis()
        handler.postDelayed(tick, FRAME_MS)
    }

    fun pause() {
        if (!running || paused) return
        handler.removeCallbacks(tick)
        // Folds the stretch since the last start or resume into counted, so paused time is never
        // added.
        counted += SystemClock.uptimeMillis() - since
        paused = true
    }

    fun resume() {
        if (!running || !paused) return
        paused = false
        since = SystemClock.uptimeMillis()
        handler.postDelayed(tick, FRAME_MS)
    }

    fun isPaused() = paused

    /** Started and not yet at the duration, paused or not. */
    fun isRunning() = running

    fun reset() {
        handler.removeCallbacks(tick)
        running = false
        paused = false
        counted = 0
    }

    private fun update() {
        // Example: duration 30000, with 10000 ms before a pause and 5000 ms after resume, gives
        // total 15000 and progress 0.5. A zero duration caps total at 0 and finishes at once with
        // progress 1.
        val total = minOf(counted + SystemClock.uptimeMillis() - since, duration)
        // The next tick is posted before onUpdate runs, so a pause() inside onUpdate can still
        // remove it; at the duration nothing is posted and running turns false.
        if (total >= duration) running = false else handler.postDelayed(tick, FRAME_MS)
        onUpdate(if (duration > 0) total.toFloat() / duration else 1f, total)
    }

    private companion object {
        const val FRAME_MS = 100L
    }
}
