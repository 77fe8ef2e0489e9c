/*
 * Turns an amount in cents into a two-decimal string, and can drop the fraction when that text is
 * too long.
 */
package util

import java.math.BigDecimal

/** Cents as yuan with two decimals: 1234 gives "12.34". */
object PriceFormatter {
    /** [maxLength] caps the text's length: longer amounts keep their integer part only. */
    fun format(cents: Int, maxLength: Int = Int.MAX_VALUE): String {
        // 1234 becomes 12.34, and setScale(2) pads 500 to "5.00".
        val text = BigDecimal(cents).movePointLeft(2).setScale(2).toPlainString()
        // For example, "12345.67" with maxLength 6 gives "12345".
        return if (text.length > maxLength) text.substringBefore('.') else text
    }
}

fun Int.fen2Yuan(): String = PriceFormatter.format(this)
