/*
 * Wires an article reward request for one id into an ApiRequestBuilder and reports the outcome to
 * a suspended coroutine through its continuation. The success path passes the continuation to
 * articleRewardSuccess, and the error path resumes it with false.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.network.ApiRequestBuilder
import kotlinx.coroutines.CancellableContinuation

/**
 * 处理文章奖励请求的模块类
 */
class ArticleRewardRequest(
    private val id: String,
    private val continuation: CancellableContinuation<Boolean>
) : (ApiRequestBuilder<Any>) -> Unit {
    /**
     * Only sets up the request block and callbacks, so the caller stays suspended until one of
     * them resumes the continuation.
     */
    override fun invoke(builder: ApiRequestBuilder<Any>) {
        // 异步操作，发送文章奖励请求
        builder.request { articleRewardCall(id) }
        
        // 请求成功回调
        builder.onSuccess { articleRewardSuccess(continuation) }
        
        // 请求失败回调
        builder.onError { continuation.resumeWith(Result.success(false)) }
    }
}
