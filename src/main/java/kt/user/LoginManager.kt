/*
 * Logged in whenever KtSdk's userId is non-null, checked on each call.
 */
package kt.user

import com.shop.kt.KtSdk

/** The shop's login state: the host's session, as KtSdk reports it. */
object LoginManager {
    fun isLogin(): Boolean = KtSdk.get().userId != null
}
