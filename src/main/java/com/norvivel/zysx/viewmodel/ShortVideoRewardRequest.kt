/*
 * Wires a short-video reward request for one id into an ApiRequestBuilder and turns its outcome
 * into a Boolean that resumes a suspended coroutine: true on success, false on error.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.network.ApiManager
import com.norvivel.zysx.network.ApiRequestBuilder
import kotlinx.coroutines.CancellableContinuation

/**
 * 短视频奖励请求模块
 * 处理短视频完成奖励的发送请求
 */
class ShortVideoRewardRequest(
    private val id: String,
    private val continuation: CancellableContinuation<Boolean>
) : (ApiRequestBuilder<Any>) -> Unit {
    
    /**
     * Sets up the request block and both callbacks, so the suspended caller waits until one of
     * them resumes the continuation.
     */
    override fun invoke(builder: ApiRequestBuilder<Any>) {
        // 异步操作：调用API更新短视频记录
        builder.request {
            ApiManager.apiService().updateShortVideoRecord(id)
        }
        
        // 成功回调：返回true表示成功
        builder.onSuccess {
            continuation.resumeWith(Result.success(true))
        }
        
        // 失败回调：返回false表示失败
        builder.onError {
            // Resuming with Result.success(false) gives the caller false as a normal value rather
            // than an exception.
            continuation.resumeWith(Result.success(false))
        }
    }
}
