/*
 * A request block for requestApi that bridges to a suspended caller: whichever callback runs
 * resumes the continuation once, with the possibly null status wrapped in Success or the ApiError
 * wrapped in Error.
 */
package kt.user

import entity.AuthStatus
import entity.WithdrawResult
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kt.api.ApiClient
import network.RequestBuilder

/** Resumes with the Alipay binding (null data: none bound), or with the error. */
class AuthStatusCallback(private val continuation: CancellableContinuation<WithdrawResult<*>>) :
    (RequestBuilder<AuthStatus?>) -> Unit {
    override fun invoke(api: RequestBuilder<AuthStatus?>) {
        api.request { ApiClient.service().getAuthStatus() }
        api.onSuccess { continuation.resume(WithdrawResult.Success(it)) }
        api.onError { continuation.resume(WithdrawResult.Error(it)) }
    }
}
