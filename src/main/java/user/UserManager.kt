/*
 * Stores the token, phone, area code, a Gson-encoded UserInfoBean and an authentication flag in
 * the "user" preferences; every read goes back to SharedPreferences.
 */
package user

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.norvivel.zysx.App
import com.norvivel.zysx.bean.UserInfoBean

/**
 * The session and the signed-in user, kept in SharedPreferences.
 */
object UserManager {

    val instance: UserManager get() = this

    private val prefs: SharedPreferences
        get() = App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE)

    /**
     * A missing token reads as empty, and isLogin treats empty as logged out.
     */
    var token: String
        get() = prefs.getString("token", "") ?: ""
        set(value) = prefs.edit().putString("token", value).apply()

    fun isLogin(): Boolean = token.isNotEmpty()

    fun login(token: String, userInfo: UserInfoBean, phone: String, areaCode: Int) {
        // Written with apply, which updates memory at once and disk later; userInfo follows in a
        // second edit.
        prefs.edit().putString("token", token).putString("phone", phone).putInt("areaCode", areaCode).apply()
        setUserInfo(userInfo)
    }

    fun setUserInfo(userInfo: UserInfoBean) {
        prefs.edit().putString("userInfo", Gson().toJson(userInfo)).apply()
    }

    fun getUserInfo(): UserInfoBean =
        prefs.getString("userInfo", null)?.let { Gson().fromJson(it, UserInfoBean::class.java) } ?: UserInfoBean()

    fun getUserId(): String? = getUserInfo().user?.id

    fun getPhoneNum(): String? = prefs.getString("phone", null)

    fun getAreaCode(): Int = prefs.getInt("areaCode", 86)

    fun setAuthenticated(authenticated: Boolean) {
        prefs.edit().putBoolean("authenticated", authenticated).apply()
    }

    fun isAuthenticated(): Boolean = prefs.getBoolean("authenticated", false)

    fun clear() {
        // Removes every key, the token and the authentication flag included.
        prefs.edit().clear().apply()
    }
}
