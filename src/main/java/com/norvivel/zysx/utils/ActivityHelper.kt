/*
 * Tracks the front activity through lifecycle callbacks held in a WeakReference, and offers status
 * bar helpers. register must be called with the application before topActivity returns anything;
 * every created or resumed activity then replaces the reference.
 */
package com.norvivel.zysx.utils

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.norvivel.zysx.App
import java.lang.ref.WeakReference

object ActivityHelper {

    val instance: ActivityHelper get() = this

    /**
     * Weak, so following the front activity never keeps a destroyed one in memory; topActivity is
     * null once it is collected or finishing.
     */
    private var top: WeakReference<Activity>? = null

    /** The activity in front, which the navigator starts screens from. */
    val topActivity: Activity? get() = top?.get()?.takeUnless { it.isFinishing }

    fun setTopActivity(activity: Activity) {
        top = WeakReference(activity)
    }

    /** Follows the activity in front. */
    fun register(app: Application) {
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) = setTopActivity(activity)
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = setTopActivity(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun getStatusBarHeight(): Int {
        val res = App.getContext().resources
        // Looks the platform dimension up by name and returns 0 when it does not exist.
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /** Content is drawn under a transparent status bar, with dark icons. */
    @Suppress("DEPRECATION")
    fun applyImmersive(activity: Activity) {
        setStatusBarColor(activity, Color.TRANSPARENT)
        // Assigns these flags rather than adding them, so any earlier system UI flags on the
        // window are dropped.
        activity.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }
}
