/*
 * Robolectric tests of the points exchange screen for the seeded user. They cover a shop transfer
 * with its fee, a one-to-two exchange guarded by trade password and SMS code, and the input checks
 * that stop a withdrawal. open starts the activity with the extras the screen reads, confirm types
 * an amount and presses the button, and answer fills in the dialog on top. Balances are read back
 * from the backend's seeded user afterwards.
 */
package com.norvivel.zysx.ui.coin.exchange

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import backend.AppBackend
import backend.AppMoney
import com.norvivel.zysx.bean.PointBean
import com.norvivel.zyyd.R
import harness.SEED_PHONE
import harness.SEED_TRADE_PASSWORD
import harness.idleUntil
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExchangeActivityTest {

    /**
     * A getter, so each read sees the backend's current balances.
     */
    private val balances get() = AppBackend.users.first { it.phone == SEED_PHONE }.balances

    /** Opens the screen as ARouter would for /app/exchange, and waits for the daily limit. */
    private fun open(type: String, bean: PointBean, hasRealExchange: Boolean = false): ExchangeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ExchangeActivity::class.java)
            .putExtra("bean", bean).putExtra("activityTitle", type).putExtra("type", type)
            .putExtra("hasRealExchange", hasRealExchange).putExtra("hasRealSpend", true)
        val activity = Robolectric.buildActivity(ExchangeActivity::class.java, intent).setup().get()
        // With hasRealExchange the screen also loads today's price. Waiting for it keeps the
        // reference price from being read before it arrives.
        idleUntil { activity.dailyLimitBean != null && (!hasRealExchange || activity.todayPrice > 0) }
        return activity
    }

    private fun confirm(activity: ExchangeActivity, amount: String) {
        activity.binding.etNumber.setText(amount)
        activity.binding.btnSure.performClick()
    }

    /** Answers the dialog on top: types into its field and presses OK. */
    private fun answer(field: Int, text: String) {
        // Waits, since the dialog only shows after the screen's own checks have run.
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(field)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun gShopTransferChecksThenTransfers() {
        startBackend()
        signIn()
        val activity = open("g_shop_transfer", PointBean(1000.0, 1))
        assertEquals("1000.00", activity.binding.tvBalance.text.toString())
        assertEquals("0/300", activity.binding.tvLimit.text.toString())
        assertEquals("3%", activity.binding.tvFeeRate.text.toString())
        confirm(activity, "100")
        // 3% of 100 gives a fee of 3, so 103 is taken in all.
        assertEquals("3", activity.binding.tvFee.text.toString())
        assertEquals("103", activity.binding.tvRealNum.text.toString())
        answer(R.id.et_dialog_password, SEED_TRADE_PASSWORD)
        idleUntil { activity.isFinishing }
        // 1000 - 103 leaves 897 in balance 1.
        assertEquals(897.0, balances[1]!!, 1e-9)
    }

    @Test
    fun exchange1to2AsksForTheSmsCode() {
        startBackend()
        signIn()
        val activity = open("exchange_1to2", PointBean(1000.0, 1), hasRealExchange = true)
        // A reference price of 0.5 turns 100 into the 50 shown below.
        assertEquals("0.5", activity.binding.tvReferencePrice.text.toString())
        confirm(activity, "100")
        assertEquals("50", activity.binding.tvRealExchange.text.toString())
        answer(R.id.et_dialog_password, SEED_TRADE_PASSWORD)
        // After the trade password, a second dialog with an SMS code field appears.
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<EditText>(R.id.et_dialog_sms_code) != null }
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.tv_dialog_send_sms).performClick()
        // The code sent to the seeded phone is read back from the backend and typed in.
        idleUntil { AppBackend.lastSms(SEED_PHONE) != null }
        answer(R.id.et_dialog_sms_code, AppBackend.lastSms(SEED_PHONE)!!)
        idleUntil { activity.isFinishing }
        assertEquals(898.0, balances[1]!!, 1e-9)
        assertEquals(850.0, balances[2]!!, 1e-9)
    }

    @Test
    fun confirmStopsOnEachRule() {
        startBackend()
        signIn()
        var activity = open("withdraw", PointBean(1000.0, 1))
        // Each amount trips one rule: empty, zero, and 1001, which is more than the 1000 in the
        // bean.
        for ((amount, message) in listOf("" to R.string.please_input_withdraw_amount,
            "0" to R.string.please_input_corrent_withdraw_amount,
            "1001" to R.string.withdraw_amount_bigger_than_over_number)) {
            confirm(activity, amount)
            assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast())
        }
        // Swaps the backend's static limits so that withdraw has status 0, which the screen
        // reports as banned.
        AppMoney::class.java.getDeclaredField("limits").apply { isAccessible = true }
            .set(null, mapOf("withdraw" to AppMoney.Limit(status = 0, amount = 500.0)))
        // Reopened so the screen loads the changed limit.
        activity = open("withdraw", PointBean(1000.0, 1))
        confirm(activity, "10")
        assertEquals(activity.getString(R.string.this_fun_is_ban), ShadowToast.getTextOfLatestToast())
        // None of the refused attempts changed the balance.
        assertEquals(1000.0, balances[1]!!, 1e-9)
    }
}
