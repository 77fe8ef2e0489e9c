/*
 * Shows the profit tip for a UI event. It uses the event's text, or a string resource when that
 * text is missing or empty, and bolds the first place a second resource string occurs in it.
 */
package kt.profit

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import com.shop.kt.R
import com.shop.kt.bean.EventKey
import com.shop.kt.ui.profit.ProfitActivity
import kt.event.UiEvent
import model.ProfitTextValue

class ProfitTipBinder(private val activity: ProfitActivity) : (UiEvent) -> Unit {
    override fun invoke(event: UiEvent) {
        // A value of another type, or no value, counts as missing text.
        val textValue = event.get(EventKey.TEXT) as? ProfitTextValue
        var text = textValue?.text
        if (text.isNullOrEmpty()) {
            text = activity.getString(R.string.kt_profit_tip)
        }

        val targetStr = activity.getString(R.string.kt_last_month_passed)
        if (text.contains(targetStr)) {
            // Only the first match is bolded; e.g. a target of length 3 found at index 4 spans 4
            // to 7, end exclusive.
            val startIndex = text.indexOf(targetStr)
            val endIndex = startIndex + targetStr.length
            val span = SpannableString(text)
            span.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            activity.binding.tipContainer.visibility = android.view.View.VISIBLE
            activity.binding.tipView.text = span
            return
        }

        activity.binding.tipContainer.visibility = android.view.View.VISIBLE
        activity.binding.tipView.text = text
    }
}
