/*
 * Lets a plain (RequestBuilder) -> Unit block, such as WithdrawRequestCallback, serve as
 * requestApi's receiver block.
 */
package request

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import network.RequestBuilder
import network.requestApi

/** Runs a request block, written as a class, on a view model's scope. */
object Requests {
    fun <T> execute(vm: ViewModel, block: (RequestBuilder<T>) -> Unit): Job = vm.requestApi(block)
}
