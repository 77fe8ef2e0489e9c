/*
 * Stand-in for the ad SDK (class com.mob.adsdk.a, obfuscated names kept), which no registry serves.
 * It holds only what the app calls: V() for the SDK, g0(...) for a rewarded video and U(...) for the
 * draw-video feed, with the listeners m_2 and h_2. No ads are fetched: the rewarded video is granted
 * at once, and the feed is a row of placeholder videos that play for VIDEO_LENGTH_MS each.
 */
package com.mob.adsdk

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

class a private constructor() {

    /** Rewarded-video events. */
    interface m_2 {
        fun onError(adsource: String?, code: Int, msg: String?)
        fun onAdLoad(adsource: String?)
        fun onAdShow(adsource: String?)
        fun onAdClick(adsource: String?)
        fun onAdClose(adsource: String?)
        fun onVideoCached(adsource: String?)
        fun onVideoComplete(adsource: String?)
        fun onReward(adsource: String?)
    }

    /** Draw-video events; code is the position of the video in the feed. */
    interface h_2 {
        fun onVideoShow(id: String?, code: Int)
        fun onVideoStart(id: String?, code: Int)
        fun onVideoPause(id: String?, code: Int)
        fun onVideoResume(id: String?, code: Int)
        fun onVideoComplete(id: String?, code: Int)
        fun onVideoError(id: String?, code: Int, errorCode: Int)
        fun onError(id: String?, code: Int, error: String?)
    }

    private val main = Handler(Looper.getMainLooper())

    /** Plays a rewarded video for posId: load, show, reward and close follow on the main thread. */
    fun g0(activity: Activity, posId: String, flag: Boolean, extra: String, listener: m_2) {
        main.post {
            if (activity.isFinishing) return@post
            listener.onAdLoad(SOURCE)
            listener.onAdShow(SOURCE)
            listener.onReward(SOURCE)
            listener.onAdClose(SOURCE)
        }
    }

    /** The draw-video feed for posId. */
    fun U(activity: Activity, posId: String, listener: h_2): Fragment =
        DrawVideoFragment().also { it.listener = listener }

    /**
     * Placeholder videos shown one at a time. Each reports show and start, pauses and resumes with
     * the fragment, and completes after VIDEO_LENGTH_MS of play, when the next one follows. A tap
     * skips to the next.
     */
    class DrawVideoFragment : Fragment() {
        var listener: h_2? = null
        private val handler = Handler(Looper.getMainLooper())
        private var index = -1
        private var left = VIDEO_LENGTH_MS
        private var playingSince = 0L
        private lateinit var screen: TextView
        private val complete = Runnable {
            listener?.onVideoComplete(id(), index)
            show(index + 1)
        }

        private fun id() = "video-$index"

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            screen = TextView(inflater.context).apply {
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                textSize = 20f
                setOnClickListener { show(index + 1) }
            }
            return screen
        }

        private fun show(next: Int) {
            handler.removeCallbacks(complete)
            index = next
            left = VIDEO_LENGTH_MS
            screen.text = "Video ${index + 1}"
            screen.setBackgroundColor(COLORS[index % COLORS.size])
            listener?.onVideoShow(id(), index)
            listener?.onVideoStart(id(), index)
            play()
        }

        private fun play() {
            playingSince = SystemClock.uptimeMillis()
            handler.postDelayed(complete, left)
        }

        override fun onResume() {
            super.onResume()
            if (index < 0) {
                show(0)
            } else {
                play()
                listener?.onVideoResume(id(), index)
            }
        }

        override fun onPause() {
            handler.removeCallbacks(complete)
            left -= SystemClock.uptimeMillis() - playingSince
            listener?.onVideoPause(id(), index)
            super.onPause()
        }
    }

    companion object {
        const val SOURCE = "standin"
        const val VIDEO_LENGTH_MS = 20_000L
        private val COLORS = intArrayOf(0xFF37474F.toInt(), 0xFF4E342E.toInt(), 0xFF1A237E.toInt())
        private val sdk = a()

        @JvmStatic
        fun V(): a = sdk
    }
}
