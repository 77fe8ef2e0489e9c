/*
 * Two helpers for the article reward: one sends the claim for a record id, and the other resumes
 * the waiting caller with true.
 */
package com.norvivel.zysx.viewmodel

import com.norvivel.zysx.bean.ResponseBean
import com.norvivel.zysx.network.ApiManager
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/** Claims the reward of the article record with this id. */
internal suspend fun articleRewardCall(id: String): ResponseBean<Any> =
    ApiManager.apiService().updateShortArticleRecord(id)

/** Any successful claim counts as rewarded. */
internal fun articleRewardSuccess(continuation: CancellableContinuation<Boolean>) {
    // A continuation can be resumed only once, so this must not follow any other resume of it.
    continuation.resume(true)
}
