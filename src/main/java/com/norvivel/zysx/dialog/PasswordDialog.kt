/*
 * Inflates dialog_password into an alert with Cancel and OK buttons. OK trims the field and passes
 * the password on only if something is left; Cancel just closes the dialog.
 */
package com.norvivel.zysx.dialog

import android.view.LayoutInflater
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.norvivel.zyyd.R

/** Asks for the trade password; calls back on confirm only, and not with an empty one. */
object PasswordDialog {

    fun show(activity: FragmentActivity, onConfirm: (password: String) -> Unit) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_password, null)
        val input = view.findViewById<EditText>(R.id.et_dialog_password)
        AlertDialog.Builder(activity)
            .setTitle(R.string.please_input_deal_password)
            .setView(view)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val password = input.text.toString().trim()
                // A blank entry closes the dialog with no callback: "  " trims to empty, so
                // onConfirm is not called.
                if (password.isNotEmpty()) onConfirm(password)
            }
            .show()
    }
}
