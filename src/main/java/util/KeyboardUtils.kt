/*
 * Hides the soft keyboard of an activity's window, and wraps a click listener so the keyboard is
 * put away before that listener runs.
 */
package util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /** A click that first puts the keyboard away. */
    fun setOnClick(view: View, listener: View.OnClickListener) {
        // When the clicked view's context is not an Activity, the hide step is skipped but the
        // listener still runs.
        view.setOnClickListener {
            (it.context as? Activity)?.let(::hideKeyboard)
            listener.onClick(it)
        }
    }
}
