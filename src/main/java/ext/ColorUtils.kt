package ext

import android.content.Context
import l6.color

object ColorUtils {

    fun getColor(context: Context, id: Int): Int = context.color(id)
}
