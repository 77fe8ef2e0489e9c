/*
 * Most actions go through requestApi and write Success or Error to a LiveData for observers;
 * action() is the shared path for the four calls whose reply body goes unused. login instead
 * suspends and returns its ApiResult, storing the session first. bindPushId sends its request and
 * ignores the reply.
 */
package com.norvivel.zysx.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvivel.zysx.bean.ApiResult
import com.norvivel.zysx.bean.CaptchaBean
import com.norvivel.zysx.bean.LoginBean
import com.norvivel.zysx.bean.ResponseBean
import com.norvivel.zysx.bean.UserInfoBean
import com.norvivel.zysx.network.ApiManager
import com.norvivel.zysx.network.requestApi
import eventbus.EventBusUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import model.EventBean
import user.UserManager
import kotlin.coroutines.resume

/**
 * The account: captcha and SMS codes, passwords, the user's info, push-id binding and the
 * password login. Each action publishes ApiResult.Success or ApiResult.Error on its LiveData.
 */
class UserViewModel : ViewModel() {
    /**
     * Each LiveData holds only the latest outcome, so observers get one value per completed
     * request, and a new observer receives the last one.
     */
    val captchaLiveData = MutableLiveData<ApiResult<CaptchaBean>>()
    val smsLiveData = MutableLiveData<ApiResult<Any?>>()
    val forgetPasswordLiveData = MutableLiveData<ApiResult<Any?>>()
    val modifyLoginPasswordLiveData = MutableLiveData<ApiResult<Any?>>()
    val modifyTradePasswordLiveData = MutableLiveData<ApiResult<Any?>>()
    /** The user's info, or null when the request failed. */
    val userInfoLiveData = MutableLiveData<UserInfoBean?>()

    /**
     * Returns the request's Job, so a caller can cancel or join it; the other actions discard
     * theirs.
     */
    fun getCaptcha(): Job = requestApi<CaptchaBean> {
        request { ApiManager.apiService().getCaptcha() }
        onSuccess { captchaLiveData.value = ApiResult.Success(it) }
        onError { captchaLiveData.value = ApiResult.Error(it) }
    }

    /** Types: 3 forgotten password (with the captcha), 4 login password, 5 trade password. */
    fun sendSms(type: Int, phone: String, areaCode: Int, captchaId: String = "", captchaCode: String = "") {
        // Empty captcha_id and captcha_code are still sent for the types that need no captcha.
        val body = mapOf(
            "type" to type,
            "phone" to phone,
            "area_code" to areaCode,
            "captcha_id" to captchaId,
            "captcha_code" to captchaCode
        )
        action(smsLiveData) { ApiManager.apiService().sendSms(body) }
    }

    fun forgetPassword(phone: String, password: String, code: String) {
        val body = mapOf("phone" to phone, "password" to password, "code" to code)
        action(forgetPasswordLiveData) { ApiManager.apiService().resetPassword(body) }
    }

    fun modifyLoginPassword(code: String, password: String) {
        val body = mapOf("code" to code, "password" to password)
        action(modifyLoginPasswordLiveData) { ApiManager.apiService().updateLoginPassword(body) }
    }

    fun modifyTradePassword(code: String, password: String) {
        val body = mapOf("code" to code, "password" to password)
        action(modifyTradePasswordLiveData) { ApiManager.apiService().updateTradePassword(body) }
    }

    /** Stores the user in UserManager, then publishes it; publishes null on failure. */
    fun getUserInfo() {
        requestApi<UserInfoBean> {
            request { ApiManager.apiService().getUserInfo() }
            onSuccess {
                // UserManager is updated before the LiveData, so an observer that reads
                // UserManager sees the new info.
                UserManager.setUserInfo(it)
                userInfoLiveData.value = it
            }
            onError { userInfoLiveData.value = null }
        }
    }

    fun bindPushId(pushId: String) {
        requestApi<Any> {
            // No success or error handler is set, so the outcome is not reported to anyone.
            request { ApiManager.apiService().bindPushId(mapOf("push_id" to pushId)) }
        }
    }

    /** Password login; on success the token and the user are kept in UserManager, and the shop hears of it (event 6). */
    suspend fun login(phone: String, password: String, areaCode: Int = UserManager.getAreaCode()) =
        suspendCancellableCoroutine<ApiResult<LoginBean>> { cont ->
            val body = mapOf("phone" to phone, "password" to password, "area_code" to areaCode)
            // The areaCode default is read from UserManager at call time and stored back with the
            // session.
            requestApi<LoginBean> {
                request { ApiManager.apiService().loginWithPassword(body) }
                onSuccess {
                    // Storing the session and posting the event both happen before resume, so
                    // LoginActivity's finish() runs with the user already logged in.
                    UserManager.login(it.token, UserInfoBean(it.user), phone, areaCode)
                    EventBusUtils.post(EventBean(6, null))
                    cont.resume(ApiResult.Success(it))
                }
                onError { cont.resume(ApiResult.Error(it)) }
            }
        }

    /**
     * Sets value directly, which LiveData allows only on the main thread, so requestApi's
     * callbacks must run there.
     */
    private fun action(liveData: MutableLiveData<ApiResult<Any?>>, call: suspend () -> ResponseBean<Any?>) {
        requestApi<Any?> {
            request(call)
            onSuccess { liveData.value = ApiResult.Success(it) }
            onError { liveData.value = ApiResult.Error(it) }
        }
    }
}
