/*
 * Robolectric test of the identity check for a signed-in user. The button checks the name first,
 * then sends the name and ID number to the backend. The backend marks the user authenticated and
 * the screen finishes.
 */
package com.norvivel.zysx.ui.auth

import android.content.Intent
import android.widget.TextView
import backend.AppBackend
import com.norvivel.zyyd.R
import harness.idleUntil
import harness.signIn
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import user.UserManager

@RunWith(RobolectricTestRunner::class)
class AuthActivityTest {

    @Test
    fun checksTheNameAndIdNumberThenCloses() {
        startBackend()
        signIn()
        val activity = Robolectric.buildActivity(AuthActivity::class.java, Intent()).setup().get()
        assertEquals("Identity verification", activity.findViewById<TextView>(R.id.tv_title).text)

        // With both fields empty, the name is the first thing checked.
        activity.binding.btnAuth.performClick()
        assertEquals("Enter your full name", ShadowToast.getTextOfLatestToast())

        activity.binding.etFullName.setText("Lin Mei")
        activity.binding.etIdNumber.setText("11010519491231002X")
        activity.binding.btnAuth.performClick()
        // The button shows its loading state while the request runs.
        assertTrue(activity.binding.btnAuth.isLoading)
        idleUntil { activity.isFinishing }
        assertEquals("Verified", ShadowToast.getTextOfLatestToast())
        assertTrue(UserManager.isAuthenticated())
        // The backend stores the number under id_number in the first user's realName map.
        assertEquals("11010519491231002X", AppBackend.users[0].realName?.get("id_number"))
    }
}
