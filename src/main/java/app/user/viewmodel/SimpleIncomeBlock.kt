package app.user.viewmodel

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kt.api.ApiClient
import model.SimpleIncomeResult
import network.RequestBuilder

// Resumes the waiting coroutine with the income summary, or with null when the request fails.
class SimpleIncomeBlock(private val continuation: CancellableContinuation<SimpleIncomeResult?>) :
    (RequestBuilder<SimpleIncomeResult>) -> Unit {
    /**
     * A continuation can resume only once, and a second resume throws IllegalStateException, so
     * onSuccess and onError must never both fire.
     */
    override fun invoke(api: RequestBuilder<SimpleIncomeResult>) {
        api.request {
            ApiClient.service().getSimpleIncome()
        }
        api.onSuccess {
            continuation.resume(it)
        }
        api.onError {
            continuation.resume(null)
        }
    }
}
