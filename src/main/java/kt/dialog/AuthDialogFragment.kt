/*
 * Shows a one-button AlertDialog whose texts come from the builder field, which the caller sets
 * before showing it.
 */
package kt.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/** A message dialog built from its Builder's title, content and button. */
class AuthDialogFragment : DialogFragment() {

    /**
     * Not saved with the fragment's state, so it is null after re-creation.
     */
    var builder: Builder? = null

    class Builder(val activity: FragmentActivity) {
        var title: String? = null
        var content: String? = null
        var buttonText: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored after a restart, the dialog has lost its builder: it closes.
        if (builder == null) dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(requireContext())
        .setTitle(builder?.title)
        .setMessage(builder?.content)
        .setPositiveButton(builder?.buttonText, null)
        .create()
}
