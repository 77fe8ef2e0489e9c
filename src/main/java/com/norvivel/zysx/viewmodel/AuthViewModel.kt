/*
 * auth suspends until requestApi reports. It sends name and id_number to recognizeFaceV3 and
 * resumes with true on success or false on any error.
 */
package com.norvivel.zysx.viewmodel

import androidx.lifecycle.ViewModel
import com.norvivel.zysx.network.ApiManager
import com.norvivel.zysx.network.requestApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The real-name check.
 */
class AuthViewModel : ViewModel() {

    /** True when the server accepted the name and ID number. */
    suspend fun auth(name: String, idNumber: String) = suspendCancellableCoroutine<Boolean> { cont ->
        val body = mapOf("name" to name, "id_number" to idNumber)
        requestApi<Any> {
            request { ApiManager.apiService().recognizeFaceV3(body) }
            onSuccess { cont.resume(true) }
            onError { cont.resume(false) }
        }
    }
}
