/*
 * Robolectric test of changing the login password. With isLoginPassword set, the screen shows the
 * login title and the user's phone, and it refuses a missing code and a short password. On success
 * the user is logged out and sent to the login screen.
 */
package com.norvivel.zysx.ui.password

import android.content.Intent
import android.widget.TextView
import backend.AppBackend
import com.norvivel.zysx.ui.login.LoginActivity
import com.norvivel.zyyd.R
import harness.SEED_PHONE
import harness.idleUntil
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import user.UserManager

@RunWith(RobolectricTestRunner::class)
class ModifyPasswordActivityTest {

    @Test
    fun changesTheLoginPasswordThenLogsOut() {
        startBackend()
        signIn()
        // isLoginPassword picks the login-password variant of the screen.
        val intent = Intent().putExtra("isLoginPassword", true)
        val activity = Robolectric.buildActivity(ModifyPasswordActivity::class.java, intent).setup().get()
        val b = activity.binding
        assertEquals("Change login password", activity.findViewById<TextView>(R.id.tv_title).text)
        assertEquals(SEED_PHONE, b.etPhoneNum.text.toString())

        b.btnModify.performClick()
        // The code is checked before the password.
        assertEquals("Enter the code", ShadowToast.getTextOfLatestToast())

        b.tvSendCode.performClick()
        idleUntil { b.tvSendCode.text == "60s" }
        b.etCode.setText(AppBackend.lastSms(SEED_PHONE))
        b.etPassword.setText("short")
        b.btnModify.performClick()
        // "short" has 5 characters, under the 8 required.
        assertEquals("Login password needs at least 8 characters", ShadowToast.getTextOfLatestToast())

        b.etPassword.setText("newpass123")
        b.btnModify.performClick()
        // Waits for the logout that follows a successful change.
        idleUntil { !UserManager.isLogin() }
        assertEquals("newpass123", AppBackend.users[0].password)
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
