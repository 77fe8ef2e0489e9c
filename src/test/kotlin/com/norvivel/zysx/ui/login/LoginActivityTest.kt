/*
 * Robolectric test of the login screen. It covers the forgot-password link, the local check for a
 * missing password, and a wrong password the backend refuses. It ends with a good sign-in that
 * leaves the session in UserManager and finishes the screen.
 */
package com.norvivel.zysx.ui.login

import android.content.Intent
import com.norvivel.zysx.ui.password.ForgetPasswordActivity
import harness.SEED_PASSWORD
import harness.SEED_PHONE
import harness.idleUntil
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import user.UserManager

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @Test
    fun signsInAndKeepsTheSession() {
        startBackend()
        val activity = Robolectric.buildActivity(LoginActivity::class.java, Intent()).setup().get()
        activity.binding.tvForgetPassword.performClick()
        // Reads the next intent the activity started, without running that activity.
        assertEquals(ForgetPasswordActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)

        activity.binding.etPhoneNum.setText(SEED_PHONE)
        activity.binding.btnLogin.performClick()
        // A phone with no password is refused before any request is sent.
        assertEquals("Enter the login password", ShadowToast.getTextOfLatestToast())

        activity.binding.etPassword.setText("wrong-one")
        activity.binding.btnLogin.performClick()
        // The button leaving its loading state marks the end of the failed request.
        idleUntil { !activity.binding.btnLogin.isLoading }
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast())

        activity.binding.etPassword.setText(SEED_PASSWORD)
        activity.binding.btnLogin.performClick()
        idleUntil { activity.isFinishing }
        // UserManager now holds the seeded account's user id and phone.
        assertEquals("10001", UserManager.getUserId())
        assertEquals(SEED_PHONE, UserManager.getPhoneNum())
    }
}
