package ext

import android.content.Context

object ColorUtils {

    fun getColor(context: Context, id: Int): Int = context.color(id)
}
