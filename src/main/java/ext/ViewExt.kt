package ext

import android.os.SystemClock
import android.view.View

private const val CLICK_INTERVAL = 500L

/** A click listener that ignores a second tap within half a second. */
fun View.onClick(block: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (last == 0L || now - last >= CLICK_INTERVAL) {
            last = now
            block(it)
        }
    }
}
