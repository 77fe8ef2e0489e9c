/*
 * Opens ProfitActivity from the shop's profit entry and checks what it shows for the seeded
 * orders. The screen shows total and today's income, today's order count and sum, and the
 * withdrawal tip with its bold part. The withdraw button must then start WithdrawActivity.
 */
package com.shop.kt

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import com.shop.kt.ui.profit.ProfitActivity
import com.shop.kt.ui.withdraw.WithdrawActivity
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfitTest {

    @Test
    fun profitShowsTheTotalsTheOrdersAndTheTip() {
        startBackend()
        val profit = openFromShop(R.id.kt_profit_entry, ProfitActivity::class.java)
        val binding = profit.binding
        // Both the totals and the tip arrive after loading, so the test waits for the income text
        // and the shown tip together.
        settle { binding.tvTotalIncome.text.isNotEmpty() && binding.tipContainer.visibility == View.VISIBLE }

        // the seed's orders: 68.65 in all, two today worth 4.70
        assertEquals("68.65", binding.tvTotalIncome.text.toString())
        assertEquals("4.70", binding.tvTodayIncome.text.toString())
        assertEquals("2单 · ¥4.70", binding.todayOrderView.text.toString())
        val tip = binding.tipView.text as Spanned
        assertEquals("每月25日可提现上月已结算收益，本月收益下月结算", tip.toString())
        // single fails unless exactly one bold StyleSpan is on the tip.
        val bold = tip.getSpans(0, tip.length, StyleSpan::class.java).single { it.style == Typeface.BOLD }
        assertEquals("上月已结算", tip.subSequence(tip.getSpanStart(bold), tip.getSpanEnd(bold)).toString())

        binding.btnWithdraw.performClick()
        assertEquals(WithdrawActivity::class.java.name, shadowOf(profit).nextStartedActivity.component!!.className)
    }
}
