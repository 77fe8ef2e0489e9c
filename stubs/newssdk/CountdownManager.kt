/*
 * Stand-in for the news SDK's reading countdown (countdown.CountdownManager), which no registry
 * serves. The host attaches its countdown view class and a Callback once; every article that
 * NewsPortalFragment opens gets one such view over the page and a Session that runs the countdown:
 * onShow(countdown, id, url, index) → the host's startCountdown(seconds, ...) → onTick each second
 * → onReady(handler, ...) when it ends → onEnd when the article is closed. onUpdate is not fired.
 */
package countdown

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class CountdownManager private constructor() {

    interface Callback {
        fun onShow(countdown: Countdown?, publishId: String?, newsUrl: String?, index: Int)
        fun onTick(publishId: String?, newsUrl: String?, index: Int)
        fun onReady(rewardHandler: RewardHandler?, publishId: String?, newsUrl: String?, index: Int, infoBean: Any?)
        fun onUpdate(countdown: Countdown?, publishId: String?, newsUrl: String?, index: Int)
        fun onEnd(publishId: String?, newsUrl: String?, index: Int)
    }

    interface Countdown {
        /** Counts [seconds] down; the other two are the SDK's display options. */
        fun startCountdown(seconds: Int, b: Int, c: Int)
    }

    interface RewardHandler {
        fun setRewardResult(success: Boolean, count: Int)
    }

    private var viewClass: Class<out View>? = null
    private var lp: FrameLayout.LayoutParams? = null
    private var callback: Callback? = null

    fun attach(viewClass: Class<out View>, lp: FrameLayout.LayoutParams, cb: Callback) {
        this.viewClass = viewClass
        this.lp = lp
        this.callback = cb
    }

    /** An article opened in [page]: adds the host's view and fires onShow; null when nothing is attached. */
    fun open(page: FrameLayout, publishId: String, url: String, index: Int): Session? {
        val cls = viewClass ?: return null
        val cb = callback ?: return null
        val view = cls.getConstructor(android.content.Context::class.java).newInstance(page.context)
        page.addView(view, FrameLayout.LayoutParams(lp))
        return Session(view, cb, publishId, url, index).also { cb.onShow(it, publishId, url, index) }
    }

    /** One opened article's countdown. The view is told of the start and of the reward result. */
    class Session(
        private val view: View,
        private val cb: Callback,
        private val id: String,
        private val url: String,
        private val index: Int,
    ) : Countdown, RewardHandler {
        private val handler = Handler(Looper.getMainLooper())
        private var left = 0
        private val tick = object : Runnable {
            override fun run() {
                left--
                cb.onTick(id, url, index)
                if (left > 0) handler.postDelayed(this, 1000)
                else cb.onReady(this@Session, id, url, index, null)
            }
        }

        override fun startCountdown(seconds: Int, b: Int, c: Int) {
            handler.removeCallbacks(tick)
            left = seconds
            (view as? Countdown)?.startCountdown(seconds, b, c)
            handler.postDelayed(tick, 1000)
        }

        override fun setRewardResult(success: Boolean, count: Int) {
            (view as? RewardHandler)?.setRewardResult(success, count)
        }

        fun close() {
            handler.removeCallbacks(tick)
            (view.parent as? ViewGroup)?.removeView(view)
            cb.onEnd(id, url, index)
        }
    }

    companion object {
        private val instance = CountdownManager()

        @JvmStatic
        fun get(): CountdownManager = instance
    }
}
