/*
 * Wraps a string in a SpannableString that has a size span, and a bold span if asked, over one
 * character range.
 */
package util

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan

object SpanTextBuilder {
    /** The text with [start, end) at [sizeSp], and bold when [bold]. */
    fun build(text: String, start: Int, end: Int, sizeSp: Int, bold: Boolean = true): CharSequence {
        val span = SpannableString(text)
        // Passing true makes the size count as density-independent pixels. EXCLUSIVE_EXCLUSIVE
        // leaves text inserted at either edge of the range unstyled.
        span.setSpan(AbsoluteSizeSpan(sizeSp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) span.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
