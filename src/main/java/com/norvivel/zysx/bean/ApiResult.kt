/*
 * A request outcome: either the data or an ApiException, never both.
 */
package com.norvivel.zysx.bean

sealed class ApiResult<out T> {
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class Error(val exception: ApiException) : ApiResult<Nothing>()
}
