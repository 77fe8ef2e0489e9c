package display

import com.norvivel.zysx.App

object FormatUtils {

    /** [v] dp in pixels. */
    fun dp(v: Int): Int = (v * App.getContext().resources.displayMetrics.density + 0.5f).toInt()
}
