/*
 * A request block for requestApi: it posts params to withdraw and resumes the suspended caller
 * once, with Success holding the untyped response data or Error holding the ApiError.
 */
package kt.user

import entity.WithdrawResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kt.api.ApiClient
import network.RequestBuilder

/** Sends the withdrawal and resumes with its receipt, or with the error. */
class WithdrawRequestCallback(
    private val params: Map<String, Any>,
    private val continuation: CancellableContinuation<WithdrawResult<*>>
) : (RequestBuilder<Any?>) -> Unit {
    override fun invoke(api: RequestBuilder<Any?>) {
        api.request { ApiClient.service().withdraw(params) }
        api.onSuccess { continuation.resume(WithdrawResult.Success(it)) }
        api.onError { continuation.resume(WithdrawResult.Error(it)) }
    }
}
