/*
 * Trims an EditText's text in place so that at most two digits follow the first dot.
 */
package util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Keeps an amount typed into [et] to two decimals. */
class MoneyTextWatcher(private val et: EditText) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val text = et.text
        val dot = text.indexOf('.')
        // For "12.345", dot is 2 and 6 - 2 = 4 > 3, so everything from index 5 is deleted, leaving
        // "12.34". The delete calls this method again, which then finds nothing to trim.
        if (dot >= 0 && text.length - dot > 3) text.delete(dot + 3, text.length)
    }
}
