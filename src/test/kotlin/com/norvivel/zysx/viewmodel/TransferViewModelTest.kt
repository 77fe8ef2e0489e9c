/*
 * Checks that TransferViewModel refuses withdraw and gsToGSS calls for a wrong trade password, for
 * an amount over the balance and for one beyond the daily withdraw limit, using the seeded user's
 * balance and limit.
 */
package com.norvivel.zysx.viewmodel

import harness.SEED_TRADE_PASSWORD
import harness.awaitMain
import harness.idleUntil
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TransferViewModelTest {

    @Test
    fun refusesWrongTradePasswordOverBalanceAndOverDailyLimit() {
        startBackend()
        signIn()
        val vm = TransferViewModel()
        assertFalse(awaitMain { vm.withdraw(1, 10, "000000") })
        // 790 of coin 2 plus the 2% fee is more than the 800 held.
        assertFalse(awaitMain { vm.gsToGSS(790, SEED_TRADE_PASSWORD) })
        assertTrue(awaitMain { vm.withdraw(1, 400, SEED_TRADE_PASSWORD) })
        // The balance covers 101 more, the daily limit of 500 does not.
        assertFalse(awaitMain { vm.withdraw(1, 101, SEED_TRADE_PASSWORD) })
        vm.getDailyLimit("withdraw")
        idleUntil { vm.dailyLimitLiveData.value != null }
        assertEquals("400", vm.dailyLimitLiveData.value!!.used)
    }
}
