/*
 * Signs the seeded user in and runs suspend view-model calls from tests. awaitMain launches the
 * block in MainScope on the main dispatcher, lets idleUntil's looper runs drive it, and hands back
 * its value.
 */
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
    awaitMain { UserViewModel().login(SEED_PHONE, SEED_PASSWORD) }
    check(UserManager.isLogin()) { "sign-in failed" }
}

/** Runs a suspend call on the main thread, as view models expect, and waits for its result. */
fun <T> awaitMain(block: suspend () -> T): T {
    var result: Result<T>? = null
    MainScope().launch { result = runCatching { block() } }
    idleUntil { result != null }
    // runCatching kept any exception, so getOrThrow raises it in the test.
    return result!!.getOrThrow()
}
