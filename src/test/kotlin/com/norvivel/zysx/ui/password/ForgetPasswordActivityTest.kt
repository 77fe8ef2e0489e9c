/*
 * Robolectric test of password reset. The screen takes the stored area code and lets the user pick
 * another, and it refuses a missing phone. It sends an SMS once the image code is typed, then
 * resets the backend password with the SMS code.
 */
package com.norvivel.zysx.ui.password

import android.content.Intent
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import backend.AppBackend
import com.norvivel.zysx.viewmodel.UserViewModel
import harness.SEED_PASSWORD
import harness.SEED_PHONE
import harness.awaitMain
import harness.idleUntil
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ForgetPasswordActivityTest {

    /**
     * Reads the backend's private captchas map by reflection; its values are the codes issued so
     * far.
     */
    @Suppress("UNCHECKED_CAST")
    private fun captcha() = AppBackend::class.java.getDeclaredField("captchas")
        .apply { isAccessible = true }.get(AppBackend) as Map<String, String>

    @Test
    fun resetsThePasswordWithTheImageAndSmsCodes() {
        startBackend()
        // Signed in from Hong Kong: the stored area code is the one shown and sent.
        awaitMain { UserViewModel().login(SEED_PHONE, SEED_PASSWORD, 852) }
        val activity = Robolectric.buildActivity(ForgetPasswordActivity::class.java, Intent()).setup().get()
        val b = activity.binding
        // The image code is the first child of the verification view, and it has a drawable once
        // the captcha loads.
        val image = b.viewVerificationCode.getChildAt(0) as ImageView
        idleUntil { image.drawable != null }
        assertEquals("+852", b.tvAreaCode.text)
        assertEquals(852, activity.countryCode)

        // Position 2 in the area code list is +853.
        b.layoutAreaCode.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 2, 2)
        assertEquals("+853", b.tvAreaCode.text)

        b.btnResetPassword.performClick()
        assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast())

        b.etPhoneNum.setText(SEED_PHONE)
        // single() also checks that exactly one captcha was issued.
        b.etVerificationCode.setText(captcha().values.single())
        b.btnSendSms.performClick()
        // The send button turns into a 60-second countdown once the SMS is sent.
        idleUntil { b.btnSendSms.text == "60s" }

        b.etSmsCode.setText(AppBackend.lastSms(SEED_PHONE))
        b.etPassword.setText("newpass123")
        b.btnResetPassword.performClick()
        idleUntil { activity.isFinishing }
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast())
        // The first backend user's password now holds the new value.
        assertEquals("newpass123", AppBackend.users[0].password)
    }
}
