/*
 * Formats task_reward_text with the total and the amount, then colours the last occurrence of the
 * amount with rewards_accent.
 */
package com.norvivel.zysx.manager

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.norvivel.zysx.App
import com.norvivel.zyyd.R

object RewardTextFormatter {

    /** "Finish all 10 today to share 1.234", with the amount in the accent colour. */
    fun format(total: Int, amount: String): CharSequence {
        val context = App.getContext()
        val text = SpannableString(context.getString(R.string.task_reward_text, total, amount))
        // This takes the last match, so when the total and the amount print alike, e.g. 10 and
        // "10", the later one is coloured; the text must place the amount after the total.
        val start = text.lastIndexOf(amount)
        val color = ContextCompat.getColor(context, R.color.rewards_accent)
        text.setSpan(ForegroundColorSpan(color), start, start + amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return text
    }
}
