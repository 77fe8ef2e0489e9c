package harness

import com.norvivel.zysx.viewmodel.UserViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import user.UserManager

/** The seeded user (stubs/backend/app-seed.json). */
const val SEED_PHONE = "13800000000"
const val SEED_PASSWORD = "password1"
const val SEED_TRADE_PASSWORD = "123456"

/** Logs the seeded user in through /api/password-login, so UserManager holds a valid token. */
fun signIn() {
    var done = false
    MainScope().launch {
        UserViewModel().login(SEED_PHONE, SEED_PASSWORD)
        done = true
    }
    idleUntil { done }
    check(UserManager.isLogin()) { "sign-in failed" }
}
