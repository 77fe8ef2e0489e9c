/*
 * Reads the front activity's lifecycle on each call; no activity, or one that is not a
 * LifecycleOwner, counts as not playing, and canReward gives the same answer.
 */
package playstate

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.norvivel.zysx.utils.ActivityHelper

/** Whether the video page plays: its screen is the one in front and resumed. */
object PlayState {

    fun isActive(): Boolean =
        (ActivityHelper.topActivity as? LifecycleOwner)?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true

    /** A full bar may be claimed only while the page plays. */
    fun canReward(): Boolean = isActive()
}
