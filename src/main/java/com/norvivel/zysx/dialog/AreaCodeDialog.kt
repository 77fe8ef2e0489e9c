/*
 * Builds a plain list dialog from two parallel resource arrays, codes and names, and formats each
 * row with area_code_item. Tapping row i passes codes[i] to onPick.
 */
package com.norvivel.zysx.dialog

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.norvivel.zyyd.R

/** Lists the phone area codes; calls back with the one picked (86 for +86). */
object AreaCodeDialog {

    fun show(activity: FragmentActivity, onPick: (areaCode: Int) -> Unit) {
        val codes = activity.resources.getIntArray(R.array.area_codes)
        val names = activity.resources.getStringArray(R.array.area_code_names)
        // The names array must be at least as long as the codes array, or building a row throws;
        // any extra names are ignored.
        val items = Array(codes.size) { activity.getString(R.string.area_code_item, codes[it], names[it]) }
        AlertDialog.Builder(activity)
            .setTitle(R.string.choose_area_code)
            .setItems(items) { _, which -> onPick(codes[which]) }
            .show()
    }
}
