/*
 * Rate-limits the unrecognized-code toast with one timestamp shared by all callers.
 */
package scanner

import android.app.Activity
import android.os.SystemClock
import android.widget.Toast
import com.norvivel.zyyd.R

/**
 * A camera frame held no code. The camera keeps scanning; the user is told at most once every
 * few seconds, since failed frames come many times a second.
 */
object ScanFailureHandler {

    private const val INTERVAL = 3000L
    private var last = 0L

    fun handle(activity: Activity) {
        val now = SystemClock.elapsedRealtime()
        // A last of 0 means no toast has been shown yet; after a toast at 10000 ms, a frame at
        // 11500 is skipped and one at 13000 shows the toast again.
        if (last != 0L && now - last < INTERVAL) return
        last = now
        Toast.makeText(activity, R.string.unrecognized_qrcode, Toast.LENGTH_SHORT).show()
    }
}
