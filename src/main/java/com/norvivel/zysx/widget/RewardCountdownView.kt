package com.norvivel.zysx.widget

import android.content.Context
import android.util.AttributeSet
import com.norvivel.zyyd.R

/**
 * The video reward bar: a ring that fills with progress out of max, shows "claim" once full and,
 * after a claim, the result for a moment. Clickable; the owner claims on a tap.
 */
class RewardCountdownView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    DonutProgress(context, attrs) {

    /** 360 steps, so a third of the bar is a whole number of steps. */
    var max = 360

    var progress = 0
        set(value) {
            field = value.coerceIn(0, max)
            setProgress(field * 100f / max)
        }

    private var message = ""
    private val clearMessage = Runnable { message = ""; invalidate() }

    init {
        isClickable = true
    }

    override fun label(): String = message

    /** The bar is full and can be claimed. */
    fun showFull() {
        removeCallbacks(clearMessage)
        progress = max
        message = context.getString(R.string.reward_claim)
        invalidate()
    }

    /** Shows the claim's result, +count or a failure, for a moment. */
    fun showRewardResult(success: Boolean, count: Int) {
        message = if (success) context.getString(R.string.reward_plus, count) else context.getString(R.string.reward_failed)
        invalidate()
        removeCallbacks(clearMessage)
        postDelayed(clearMessage, RESULT_SHOWN_MS)
    }

    private companion object {
        const val RESULT_SHOWN_MS = 1500L
    }
}
