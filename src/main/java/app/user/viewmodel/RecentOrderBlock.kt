package app.user.viewmodel

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kt.api.ApiClient
import model.RecentOrderResult
import network.RequestBuilder

// Resumes the waiting coroutine with the recent order, or with null when the request fails.
class RecentOrderBlock(private val continuation: CancellableContinuation<RecentOrderResult?>) :
    (RequestBuilder<RecentOrderResult>) -> Unit {
    /**
     * A continuation can resume only once, and a second resume throws IllegalStateException, so
     * onSuccess and onError must never both fire.
     */
    override fun invoke(api: RequestBuilder<RecentOrderResult>) {
        api.request {
            ApiClient.service().getRecentOrder()
        }
        api.onSuccess {
            continuation.resume(it)
        }
        api.onError {
            continuation.resume(null)
        }
    }
}
