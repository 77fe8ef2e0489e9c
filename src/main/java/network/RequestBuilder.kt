/*
 * Collects a request and its two callbacks through the setters; run then calls the request and
 * picks a callback by the envelope's code. requestApi applies the block and launches run on
 * viewModelScope, so the callbacks run on the main thread and stop when the view model is cleared.
 */
package network

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One shop request: what to call and what to do with its data or its error. Exactly one of
 * onSuccess and onError runs, on the main thread; a cancelled request runs neither.
 */
class RequestBuilder<T> {
    private var request: (suspend () -> ApiResponse<T>)? = null
    private var onSuccess: ((T) -> Unit)? = null
    private var onError: ((ApiError) -> Unit)? = null

    fun request(block: suspend () -> ApiResponse<T>) {
        request = block
    }

    fun onSuccess(block: (T) -> Unit) {
        onSuccess = block
    }

    fun onError(block: (ApiError) -> Unit) {
        onError = block
    }

    internal suspend fun run() {
        val response = try {
            // With no request set, the !! throws inside the try, so the call ends in onError with
            // code -1.
            request!!.invoke()
        } catch (e: CancellationException) {
            // Rethrown so that a cancelled job runs no callback.
            throw e
        } catch (e: Throwable) {
            ApiResponse(-1, e.message, null)
        }
        @Suppress("UNCHECKED_CAST")
        if (response.code == ApiResponse.SUCCESS) onSuccess?.invoke(response.data as T)
        else onError?.invoke(ApiError(response.code, response.msg))
    }
}

/** Runs the request built by [block] on this view model's scope. */
fun <T> ViewModel.requestApi(block: RequestBuilder<T>.() -> Unit): Job {
    val builder = RequestBuilder<T>().apply(block)
    return viewModelScope.launch { builder.run() }
}
