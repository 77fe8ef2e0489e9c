package util

import android.view.View
import l6.selected

object ViewUtils {
    fun setSelected(view: View, selected: Boolean) = view.selected(selected)
}
