/*
 * Lets callers set a view's selected state through the ext.selected extension.
 */
package util

import android.view.View
import ext.selected

object ViewUtils {
    fun setSelected(view: View, selected: Boolean) = view.selected(selected)
}
