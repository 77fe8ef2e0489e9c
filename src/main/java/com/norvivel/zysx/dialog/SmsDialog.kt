/*
 * Builds the SMS code dialog and routes every way it can close through one guard. The send button
 * starts a request in the activity's lifecycleScope. On success the button counts down 60 seconds
 * on its own label before it can send again. On failure it shows the server message or a network
 * error and is enabled again at once.
 */
package com.norvivel.zysx.dialog

import android.view.LayoutInflater
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.norvivel.zysx.bean.ResponseBean
import com.norvivel.zysx.bean.SmsBean
import com.norvivel.zysx.network.ApiManager
import com.norvivel.zyyd.R
import ext.ToastUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import user.UserManager

/**
 * Sends an SMS code to the signed-in user's phone and asks for it. It answers exactly once: with
 * the code on confirm, or with isCanceled = true when closed any other way.
 */
object SmsDialog {

    /** The /api/sms type of a code that confirms a coin transfer. */
    const val TYPE_TRANSFER = 6

    fun show(activity: FragmentActivity, onResult: (SmsBean) -> Unit) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_sms, null)
        val input = view.findViewById<EditText>(R.id.et_dialog_sms_code)
        val send = view.findViewById<TextView>(R.id.tv_dialog_send_sms)
        // Tapping OK runs the positive listener first and then dismisses the dialog. This flag
        // turns the dismiss listener's cancel answer into a no-op after a confirm. Cancel, back
        // and outside taps reach only the dismiss listener.
        var answered = false
        val answer = { bean: SmsBean ->
            if (!answered) {
                answered = true
                onResult(bean)
            }
        }
        // The button is disabled while a send or its countdown is running, so repeated taps cannot
        // start a second send.
        send.setOnClickListener { sendSms(activity, send) }
        AlertDialog.Builder(activity)
            .setTitle(R.string.please_input_sms_code)
            .setView(view)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> answer(SmsBean(code = input.text.toString().trim())) }
            .setOnDismissListener { answer(SmsBean(isCanceled = true)) }
            .show()
    }

    private fun sendSms(activity: FragmentActivity, send: TextView) {
        send.isEnabled = false
        // The countdown is tied to the activity, not the dialog, so it keeps running after the
        // dialog closes.
        activity.lifecycleScope.launch {
            // The phone number falls back to an empty string when none is stored.
            val body = mapOf("type" to TYPE_TRANSFER, "phone" to (UserManager.getPhoneNum() ?: ""),
                "area_code" to UserManager.getAreaCode())
            // Any thrown error becomes a null response, which is handled like a failed reply.
            val response = runCatching { ApiManager.apiService().sendSms(body) }.getOrNull()
            if (response?.code == ResponseBean.SUCCESS) {
                // Each pass shows the seconds left, from 60 down to 1, one second apart, so the
                // wait lasts about a minute.
                for (second in 60 downTo 1) {
                    send.text = activity.getString(R.string.second_stub, second)
                    delay(1000)
                }
                send.setText(R.string.send_sms)
            } else {
                // A reply with another code shows the server's msg; a request that threw shows the
                // network error text.
                ToastUtils.show(response?.msg ?: activity.getString(R.string.network_error_click_retry))
            }
            send.isEnabled = true
        }
    }
}
