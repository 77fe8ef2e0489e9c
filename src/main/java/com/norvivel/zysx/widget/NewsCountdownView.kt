package com.norvivel.zysx.widget

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.utils.EventBus
import com.norvivel.zyyd.R
import countdown.CountdownManager

/**
 * The news reading countdown over an article: it counts the seconds down, then asks for a tap,
 * which posts EventBean(7) to claim; the reward result shows when it arrives.
 */
class NewsCountdownView(context: Context) : AppCompatTextView(context),
    CountdownManager.Countdown, CountdownManager.RewardHandler {

    private var left = 0
    private val tick = object : Runnable {
        override fun run() {
            left--
            text = if (left > 0) context.getString(R.string.second_left, left) else context.getString(R.string.news_tap_to_claim)
            if (left > 0) postDelayed(this, 1000)
        }
    }

    init {
        setBackgroundResource(R.drawable.bg_news_countdown)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        val pad = (10 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        visibility = GONE
        setOnClickListener { EventBus.post(EventBean(7)) }
    }

    override fun startCountdown(seconds: Int, b: Int, c: Int) {
        removeCallbacks(tick)
        left = seconds + 1
        visibility = VISIBLE
        tick.run()
    }

    override fun setRewardResult(success: Boolean, count: Int) {
        removeCallbacks(tick)
        text = if (success) context.getString(R.string.news_reward_success, count) else context.getString(R.string.news_reward_fail)
    }
}
