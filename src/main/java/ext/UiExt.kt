package ext

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/** A colour resource's value. */
fun Context.color(id: Int): Int = ContextCompat.getColor(this, id)

fun Fragment.color(id: Int): Int = requireContext().color(id)

/** Dips to pixels on this screen, rounded. */
fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

fun View.selected(selected: Boolean) {
    isSelected = selected
}
