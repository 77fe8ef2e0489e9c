/*
 * Robolectric test of paying a business found by its code. The screen loads the business name and
 * rejects a zero amount. It refuses a wrong trade password and stays open, then pays 12 and
 * finishes. pay types the amount, presses pay and answers the trade password dialog.
 */
package com.norvivel.zysx.ui.pay

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import backend.AppBackend
import com.norvivel.zyyd.R
import harness.SEED_TRADE_PASSWORD
import harness.idleUntil
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BusinessPayActivityTest {

    private fun pay(activity: BusinessPayActivity, amount: String, password: String) {
        activity.binding.etNumber.setText(amount)
        // Past the click helper's half-second guard against a double tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        activity.binding.btnPay.performClick()
        // Runs the posted work that shows the password dialog.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_dialog_password)!!.setText(password)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun paysTheBusinessOfTheCode() {
        startBackend()
        signIn()
        // The bcode extra names the business that the screen loads.
        val intent = Intent(RuntimeEnvironment.getApplication(), BusinessPayActivity::class.java)
            .putExtra("bcode", "qqbl:shop-10002")
        val activity = Robolectric.buildActivity(BusinessPayActivity::class.java, intent).setup().get()
        idleUntil { activity.binding.tvNickname.text.toString() == "Green Leaf Tea House" }

        activity.binding.etNumber.setText("0")
        activity.binding.btnPay.performClick()
        // Zero is rejected on the screen itself, with no dialog.
        assertEquals(activity.getString(R.string.please_input_pay_number), ShadowToast.getTextOfLatestToast())

        pay(activity, "12", "000000")
        // A wrong trade password: the payment is refused and the screen stays.
        val end = System.currentTimeMillis() + 1000
        // Lets the looper run for a second of wall time, long enough for a payment to have
        // finished the activity had it gone through.
        idleUntil { System.currentTimeMillis() > end }
        assertFalse(activity.isFinishing)

        pay(activity, "12", SEED_TRADE_PASSWORD)
        idleUntil { activity.isFinishing }
        // Afterwards the payer's balance 2 is 788 and the business's is 12.
        assertEquals(788.0, AppBackend.users[0].balances[2]!!, 1e-9)
        assertEquals(12.0, AppBackend.users[1].balances[2]!!, 1e-9)
    }
}
