/*
 * Turns refresh and loadMore into page numbers, runs fetch for that page through requestApi, and
 * posts each outcome as a ResultBean whose isRefresh is true exactly for page 1.
 */
package kt.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import model.PageData
import model.ResultBean
import network.ApiResponse
import network.requestApi

/**
 * A paged list's loads. refresh() loads page 1, loadMore() the next one; a new load cancels the
 * one in flight. Each load ends in one ResultBean on [result], errors too.
 */
abstract class ListViewModel<P : PageData<I>, I> : ViewModel() {

    private val data = MutableLiveData<ResultBean<P, I>>()
    val result: LiveData<ResultBean<P, I>> get() = data
    /**
     * The last page that loaded successfully; if page 2 is loaded and the request for page 3
     * fails, the next loadMore asks for page 3 again.
     */
    private var page = 1
    private var job: Job? = null

    abstract suspend fun fetch(page: Int): ApiResponse<P>

    fun refresh() = load(1)

    fun loadMore() = load(page + 1)

    private fun load(next: Int) {
        // A cancelled request runs neither callback, so the superseded load posts nothing.
        job?.cancel()
        job = requestApi<P> {
            request { fetch(next) }
            onSuccess {
                page = next
                data.value = ResultBean(next == 1, it, it.list.orEmpty(), null)
            }
            onError { data.value = ResultBean(next == 1, null, emptyList(), it) }
        }
    }
}
