/*
 * Follows the SMS code rules through UserViewModel and TransferViewModel against the test backend.
 * An SMS of type 3 needs the id and answer of an image captcha from getCaptcha, while types 5 and
 * 1 are sent without one. AppBackend.lastSms exposes the last code sent to the phone, which the
 * test feeds into modifyTradePassword and exchange. The trade password set here is the one the
 * later exchange must use.
 */
package com.norvivel.zysx.viewmodel

import backend.AppBackend
import com.norvivel.zysx.bean.ApiResult
import harness.SEED_PHONE
import harness.awaitMain
import harness.idleUntil
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserViewModelTest {

    @Test
    fun smsNeedsTheImageCodeAndChangesNeedTheSmsCode() {
        startBackend()
        signIn()
        val vm = UserViewModel()
        vm.getCaptcha()
        idleUntil { vm.captchaLiveData.value != null }
        val captcha = (vm.captchaLiveData.value as ApiResult.Success).data
        assertTrue(captcha.base64_image!!.startsWith("data:image/png;base64,"))
        vm.sendSms(3, SEED_PHONE, 86, captcha.id!!, "wrong")
        idleUntil { vm.smsLiveData.value != null }
        assertTrue(vm.smsLiveData.value is ApiResult.Error)
        // A wrong captcha answer sends nothing, so no code is recorded for the phone.
        assertNull(AppBackend.lastSms(SEED_PHONE))

        vm.sendSms(5, SEED_PHONE, 86)
        idleUntil { vm.smsLiveData.value is ApiResult.Success }
        val code = AppBackend.lastSms(SEED_PHONE)!!
        // Appending a digit makes a code that cannot match the one sent.
        vm.modifyTradePassword(code + "0", "654321")
        idleUntil { vm.modifyTradePasswordLiveData.value != null }
        assertTrue(vm.modifyTradePasswordLiveData.value is ApiResult.Error)
        vm.modifyTradePassword(code, "654321")
        idleUntil { vm.modifyTradePasswordLiveData.value is ApiResult.Success }

        // Coin 1 to coin 2 needs a code sent to the user's phone.
        val transfer = TransferViewModel()
        assertFalse(awaitMain { transfer.exchange("", 1, 10, "654321") })
        vm.sendSms(1, SEED_PHONE, 86)
        // A recorded code different from the previous one shows the type 1 SMS went out.
        idleUntil { AppBackend.lastSms(SEED_PHONE) != code }
        assertTrue(awaitMain { transfer.exchange(AppBackend.lastSms(SEED_PHONE)!!, 1, 10, "654321") })
    }
}
