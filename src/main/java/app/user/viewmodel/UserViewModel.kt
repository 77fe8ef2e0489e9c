/*
 * Fetches the signed-in user's info into myInfo, which always holds the outcome of the latest
 * fetch: the user on success, or null after an error.
 */
package app.user.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import kt.api.ApiClient
import model.ApiState
import entity.UserInfo
import network.requestApi

class UserViewModel : ViewModel() {

    /**
     * Although typed as UserInfo, this is set to null on error, so observers must handle a null
     * value.
     */
    val myInfo: MutableLiveData<UserInfo> = MutableLiveData()

    val myInfoState = MutableLiveData<ApiState<Any>>()

    /**
     * The returned Job lets callers cancel the request.
     */
    fun getMyInfo(): Job = requestApi<UserInfo> {
        request {
            ApiClient.service().getMyInfo()
        }
        onSuccess {
            myInfo.value = it
        }
        // Clearing to null on failure keeps observers from showing stale data.
        onError {
            myInfo.value = null
        }
    }
}
