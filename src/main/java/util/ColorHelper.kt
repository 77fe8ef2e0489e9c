package util

import android.content.Context
import l6.color

object ColorHelper {
    fun getColor(context: Context, id: Int): Int = context.color(id)
}
