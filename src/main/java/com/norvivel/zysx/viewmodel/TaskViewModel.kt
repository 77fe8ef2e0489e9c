/*
 * Wraps the task, packet-exchange and feed endpoints of ApiManager's service, building each call
 * with the requestApi block of request, onSuccess, onError and retryWhen. The suspending methods
 * turn that callback result into a coroutine result with suspendCancellableCoroutine. Failures
 * come back as fallback values (false, null, an empty string or ApiResult.Error) rather than
 * exceptions. Today's task is written to TodayTaskStore.todayTask, which is state shared outside
 * this class. The two non-suspending methods return at once and pass no result back to the caller.
 */
package com.norvivel.zysx.viewmodel

import androidx.lifecycle.ViewModel
import com.norvivel.zysx.bean.ApiResult
import com.norvivel.zysx.bean.TaskCompleteBean
import com.norvivel.zysx.bean.TaskReceiveFeedsBean
import com.norvivel.zysx.bean.TodayTaskBean
import com.norvivel.zysx.manager.TodayTaskStore
import com.norvivel.zysx.network.ApiManager
import com.norvivel.zysx.network.requestApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class TaskViewModel : ViewModel() {

    /**
     * A null success body becomes Success with an empty string, and any error becomes
     * ApiResult.Error.
     */
    suspend fun applyTask() = suspendCancellableCoroutine<ApiResult<String>> { continuation ->
        requestApi<String> {
            request {
                ApiManager.apiService().applyTask()
            }
            onSuccess {
                continuation.resume(ApiResult.Success(it ?: ""))
            }
            onError {
                continuation.resume(ApiResult.Error(it))
            }
            // The predicate receives the error; every code except 491 allows a retry, so a 491
            // goes straight to onError.
            retryWhen {
                //返回码为491时不重试。
                it.code != 491
            }
        }
    }

    /**
     * Returns true on any success whatever the body, and false on any error.
     */
    suspend fun checkExchangePacket(packetId : Int, coinId : Int):Boolean = suspendCancellableCoroutine<Boolean>{ continuation ->
        val map = mapOf(
            "packet_id" to packetId,
            "coin_id" to coinId
        )
        requestApi<Any> {
            request {
                ApiManager.apiService().checkPacketOrder(map)
            }
            onSuccess { continuation.resume(true) }
            onError { continuation.resume(false) }
        }
    }

    /**
     * Sends the same packet_id and coin_id map as checkExchangePacket, but to the order-creation
     * endpoint.
     */
    suspend fun exchangePacket(packetId : Int, coinId : Int):Boolean = suspendCancellableCoroutine<Boolean>{ continuation ->
        val map = mapOf(
            "packet_id" to packetId,
            "coin_id" to coinId
        )
        requestApi<Any> {
            request {
                ApiManager.apiService().createPacketOrder(map)
            }
            onSuccess { continuation.resume(true) }
            onError { continuation.resume(false) }
        }
    }

    /**
     * The result JSON is sent under "extra". A null result means either an error or a success with
     * a null body.
     */
    suspend fun finishTask(resultJson : String ,adId : String) = suspendCancellableCoroutine<TaskCompleteBean?> { continuation ->
        val map = mapOf(
            "extra" to resultJson,
            "ad_id" to adId
        )
        requestApi<TaskCompleteBean> {
            request {
                ApiManager.apiService().completeTask(map)
            }
            onSuccess {
                continuation.resume(it)
            }
            onError {
                continuation.resume(null)
            }
        }

    }

    /**
     * Only a non-null body replaces the stored task. Errors are ignored, so the store keeps its
     * previous value.
     */
    fun getTodayTask() {
        requestApi<TodayTaskBean> {
            request {
                ApiManager.apiService().getTodayTask()
            }
            onSuccess {
                it?.let { TodayTaskStore.todayTask.value = it }
            }
        }
    }

    /**
     * An empty string stands for both an error and a null body, so callers cannot tell these
     * apart.
     */
    suspend fun postApplyTask(ticket : String ,randstr : String) = suspendCancellableCoroutine<String> { continuation ->
        requestApi<String> {
            request {
                val map = mapOf(
                    "ticket" to ticket,
                    "randstr" to randstr
                )
                ApiManager.apiService().gvTaskApply(map)
            }
            onSuccess {
                continuation.resume(it ?: "")
            }
            onError {
                continuation.resume("")
            }
        }
    }

    /**
     * The map keys lnt, lat and wifynm carry longitude, latitude and bssid.
     */
    fun recordWifiInfo(longitude : String ,latitude : String ,bssid : String)  {
        val map = mapOf(
            "lnt" to longitude,
            "lat" to latitude,
            "wifynm" to bssid
        )
        requestApi<Any> {
            request {
                ApiManager.apiService().submitFaceAssists(map)
            }
            // Retries are turned off, and with no callbacks the outcome is never observed.
            retryWhen { false }
        }
    }

    /**
     * The request arguments are fixed, so every call asks for the same page. Null means an error
     * or a null body.
     */
    suspend fun suspendGetReceiveList() = suspendCancellableCoroutine<List<TaskReceiveFeedsBean>?> { continuation ->
        requestApi<List<TaskReceiveFeedsBean>> {
            request {
                ApiManager.apiService().getPacketReceiveFeeds(1,10)
            }
            onSuccess {
                continuation.resume(it)
            }
            onError {
                continuation.resume(null)
            }
        }
    }

    suspend fun suspendGetTodayTask() = suspendCancellableCoroutine<TodayTaskBean?> { continuation ->
        requestApi<TodayTaskBean> {
            request {
                ApiManager.apiService().getTodayTask()
            }
            onSuccess {
                // Like getTodayTask, it also updates the shared store, but only when the body is
                // non-null.
                continuation.resume(it)
                it?.let { TodayTaskStore.todayTask.value = it }
            }
            onError {
                continuation.resume(null)
            }
        }
    }

}
