/*
 * A non-cancelable DialogFragment whose whole view is a padded ProgressBar. showLoadingDialog adds
 * it under the tag "loading" and returns it, so the caller holds the handle it needs to close it.
 */
package com.norvivel.zysx.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** A spinner that blocks the screen until the caller dismisses it. */
class LoadingDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps do not close the dialog, so only the caller's dismiss
        // removes it.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Converts 24 dp to pixels: at density 3 this gives 72 px of padding on each side.
        val padding = (24 * resources.displayMetrics.density).toInt()
        return ProgressBar(requireContext()).apply { setPadding(padding, padding, padding, padding) }
    }
}

/** Shows a LoadingDialog over the activity; the caller later calls dismissAllowingStateLoss(). */
fun showLoadingDialog(activity: FragmentActivity): DialogFragment =
    LoadingDialog().also { it.show(activity.supportFragmentManager, "loading") }
