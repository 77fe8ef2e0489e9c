/*
 * Collects a request's parts through the DSL methods. requestApi runs call() in viewModelScope and
 * retries once if retryWhen accepts the first error. It then hands the final result to onSuccess
 * or onError. call turns every outcome into a Result: a SUCCESS envelope becomes its data, and any
 * other code, HTTP error or exception becomes an ApiException, while cancellation is rethrown.
 */
package com.norvivel.zysx.network

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.JsonParser
import com.norvivel.zysx.bean.ApiException
import com.norvivel.zysx.bean.ResponseBean
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * One request: what to call, what to do with the data or the error, and which errors to retry
 * once. Exactly one of onSuccess and onError runs.
 */
class ApiRequestBuilder<T> {
    internal var request: (suspend () -> ResponseBean<T>)? = null
    internal var onSuccess: (suspend (T) -> Unit)? = null
    internal var onError: (suspend (ApiException) -> Unit)? = null
    /**
     * The default accepts every error, so a request that never sets retryWhen may reach the server
     * twice.
     */
    internal var retryWhen: (ApiException) -> Boolean = { true }

    fun request(block: suspend () -> ResponseBean<T>) {
        request = block
    }

    fun onSuccess(block: suspend (T) -> Unit) {
        onSuccess = block
    }

    fun onError(block: suspend (ApiException) -> Unit) {
        onError = block
    }

    fun retryWhen(block: (ApiException) -> Boolean) {
        retryWhen = block
    }

    internal suspend fun call(): Result<T> = try {
        // If no request was set, the !! throws, and the Throwable catch turns that into a failure
        // with code -1.
        val response = request!!.invoke()
        if (response.code == ResponseBean.SUCCESS) {
            @Suppress("UNCHECKED_CAST")
            Result.success(response.data as T)
        } else {
            Result.failure(ApiException(response.code, response.msg, response.data))
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine stops instead of reporting cancellation as an
        // API error; this catch must come before the Throwable catch.
        throw e
    } catch (e: HttpException) {
        val body = e.response()?.errorBody()?.string()
        // For a 401 with body {"msg":"expired"} the result is ApiException(401, "expired"). A
        // missing body, non-JSON text or a missing msg all fall back to the HTTP status message.
        val msg = runCatching { JsonParser.parseString(body).asJsonObject.get("msg").asString }.getOrNull()
        Result.failure(ApiException(e.code(), msg ?: e.message()))
    } catch (e: Throwable) {
        // Other failures, such as I/O errors, get code -1 and the exception's message, or an empty
        // string.
        Result.failure(ApiException(-1, e.message ?: ""))
    }
}

fun <T> ViewModel.requestApi(block: ApiRequestBuilder<T>.() -> Unit): Job {
    val builder = ApiRequestBuilder<T>().apply(block)
    return viewModelScope.launch {
        var result = builder.call()
        // call only ever fails with an ApiException, so this cast holds.
        val error = result.exceptionOrNull() as ApiException?
        if (error != null && builder.retryWhen(error)) result = builder.call()
        // viewModelScope runs on the main thread, so the handlers can set LiveData values
        // directly, and they are cancelled when the ViewModel is cleared.
        result.fold({ builder.onSuccess?.invoke(it) }, { builder.onError?.invoke(it as ApiException) })
    }
}
