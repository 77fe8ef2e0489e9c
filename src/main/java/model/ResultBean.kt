/*
 * Carries one load's outcome to BaseListFragment; errCode returns the ApiError itself, which is
 * null on success.
 */
package model

import network.ApiError

/** The outcome of one list load: the page's items on success, the error otherwise. */
class ResultBean<P, I>(val isRefresh: Boolean, val data: P?, val list: List<I>, val error: ApiError?) {
    fun errCode(): ApiError? = error
}
