/*
 * Tests WithdrawActivity, started through ARouter's /kt/withdraw route from a plain host; setUp
 * waits for the seeded balance of ¥123.45, and tearDown destroys the screen after each test.
 * withdraw types an amount and taps the button. Each request for /kt/bindAlipay lands in
 * LostRoutes.lost with its extras. ShopBackend.alipay and balance are set and read directly.
 * BusProbe records the type of every EventBean the shop's bus delivers.
 */
package com.shop.kt

import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import backend.ShopBackend
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.routes.LostRoutes
import com.google.gson.JsonObject
import com.shop.kt.ui.withdraw.WithdrawActivity
import eventbus.EventBusUtils
import harness.startBackend
import kt.dialog.AuthDialogFragment
import model.EventBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Listens on the shop's bus. */
class BusProbe {
    val types = mutableListOf<Int>()

    fun handleEvent(event: EventBean<*>) {
        types += event.type
    }
}

@RunWith(RobolectricTestRunner::class)
class WithdrawTest {

    private lateinit var controller: ActivityController<WithdrawActivity>
    private val screen get() = controller.get()
    private val balance get() = screen.findViewById<TextView>(R.id.tv_balance).text.toString()
    private val money get() = screen.findViewById<EditText>(R.id.et_money)

    @Before
    fun setUp() {
        startBackend()
        // lost survives between tests, so it is cleared before the screen can add to it.
        LostRoutes.lost.clear()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ARouter.getInstance().build("/kt/withdraw").navigation(host)
        // The screen is built from the intent the router started, so it gets the same extras.
        controller = Robolectric.buildActivity(WithdrawActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        settle { balance == "¥123.45" }
    }

    @After
    fun tearDown() {
        controller.destroy()
    }

    private fun withdraw(amount: String) {
        money.setText(amount)
        screen.findViewById<TextView>(R.id.btn_withdraw).performClick()
    }

    @Test
    fun withdrawalAsksForTheAlipayBindingUntilItIsValidThenLowersTheBalance() {
        val bus = BusProbe().also(EventBusUtils::register)
        withdraw("10")
        // With no binding on file, the first try asks for the binding route with isLastAuthError
        // false.
        settle { LostRoutes.lost.size == 1 }
        ShopBackend.alipay = JsonObject().apply {
            addProperty("account", "a***@example.com")
            addProperty("isValid", false)
        }
        withdraw("10")
        // An invalid binding asks again, this time with isLastAuthError true.
        settle { LostRoutes.lost.size == 2 }
        assertEquals(
            listOf("/kt/bindAlipay" to false, "/kt/bindAlipay" to true),
            LostRoutes.lost.map { it.path to it.extras.getBoolean("isLastAuthError") }
        )

        ShopBackend.alipay!!.addProperty("isValid", true)
        withdraw("10")
        settle { balance == "¥113.45" }
        // The backend keeps hundredths: 12345 - 1000 = 11345, matching ¥123.45 - ¥10.00.
        assertEquals(11345, ShopBackend.balance)
        val dialog = screen.supportFragmentManager.findFragmentByTag("AuthDialogFragment") as AuthDialogFragment
        assertEquals("¥10.00 将转入支付宝账户 a***@example.com", dialog.builder!!.content)
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals(listOf(5, 5, 5, 7), bus.types)
        EventBusUtils.unregister(bus)
    }

    @Test
    fun amountRules() {
        withdraw("")
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast())
        // 123.46 is one hundredth over the balance of 123.45.
        withdraw("123.46")
        assertEquals("提现金额不能超过余额", ShadowToast.getTextOfLatestToast())
        withdraw("0.99")
        assertEquals("提现金额不能少于1元", ShadowToast.getTextOfLatestToast())
        money.setText("12.345")
        // The input drops digits past the second decimal, so 12.345 becomes 12.34.
        assertEquals("12.34", money.text.toString())
        assertTrue(LostRoutes.lost.isEmpty())
        // None of the refused amounts reached the binding route or changed the balance.
        assertEquals(12345, ShopBackend.balance)
    }
}
