/*
 * Each method wraps a requestApi call in suspendCancellableCoroutine, so the caller awaits a
 * single result. createRecord is the shared path for both record kinds; it takes an id extractor
 * and the API call to make.
 */
package com.norvivel.zysx.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvivel.zysx.bean.ArticleBean
import com.norvivel.zysx.bean.RemainTaskWrapperBean
import com.norvivel.zysx.bean.ResponseBean
import com.norvivel.zysx.bean.ShortVideoBean
import com.norvivel.zysx.network.ApiManager
import com.norvivel.zysx.network.requestApi
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Reading and watching rewards: the remaining quotas, the article and short-video records and
 * their claims. Failures resume with null or false.
 */
class PointViewModel : ViewModel() {

    val remainTaskLiveData = MutableLiveData<RemainTaskWrapperBean?>()

    suspend fun suspendGetRemainTask() = suspendCancellableCoroutine<RemainTaskWrapperBean?> { cont ->
        requestApi<RemainTaskWrapperBean> {
            request { remainTaskCall() }
            // remainTaskLoaded runs before the caller resumes, so its effects are in place when
            // suspendGetRemainTask returns.
            onSuccess {
                remainTaskLoaded(it)
                cont.resume(it)
            }
            onError {
                remainTaskFailed(it)
                cont.resume(null)
            }
        }
    }

    /** Creates the article record; returns its id, the one to claim the reward with. */
    suspend fun finishArticle(startTime: Long, endTime: Long, duration: String) =
        createRecord(startTime, endTime, duration, ArticleBean::id) { ApiManager.apiService().submitShortArticleRecord(it) }

    /**
     * The continuation goes to ArticleRewardRequest, the only code that can resume it, so the
     * result comes from that request.
     */
    suspend fun getArticleReward(id: String) = suspendCancellableCoroutine<Boolean> { cont ->
        requestApi(ArticleRewardRequest(id, cont))
    }

    /** Creates the short-video record; returns its id, the one to claim the reward with. */
    suspend fun finishShortVideo(startTime: Long, endTime: Long, duration: String) =
        createRecord(startTime, endTime, duration, ShortVideoBean::id) { ApiManager.apiService().submitShortVideoRecord(it) }

    /**
     * Same hand-off as the article claim, here to ShortVideoRewardRequest.
     */
    suspend fun getShortVideoReward(id: String) = suspendCancellableCoroutine<Boolean> { cont ->
        requestApi(ShortVideoRewardRequest(id, cont))
    }

    private suspend fun <T> createRecord(
        startTime: Long,
        endTime: Long,
        duration: String,
        id: (T) -> String?,
        call: suspend (Map<String, Any>) -> ResponseBean<T>
    ) = suspendCancellableCoroutine<String?> { cont ->
        val body = mapOf("start_time" to startTime, "end_time" to endTime, "duration" to duration)
        // Example: finishArticle(1000, 61000, "60") sends start_time 1000, end_time 61000 and
        // duration "60". It returns ArticleBean.id, or null on error or when the id is null.
        requestApi<T> {
            request { call(body) }
            onSuccess { cont.resume(id(it)) }
            onError { cont.resume(null) }
        }
    }
}
