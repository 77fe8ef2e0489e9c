/*
 * Runs the content and config requests on the view model's scope and wraps each outcome in a
 * UiEvent, keyed by EventKey, for the caller's callback.
 */
package kt.event

import androidx.lifecycle.ViewModel
import com.shop.kt.bean.ContentType
import com.shop.kt.bean.EventKey
import kotlinx.coroutines.Job
import kt.api.ApiClient
import model.ConfigResult
import model.ProfitTextValue
import network.requestApi

/**
 * Fetches the shop's content and config for a screen. The callback runs on the main thread, also
 * after a failure, with an empty UiEvent then.
 */
class EventViewModel : ViewModel() {

    /**
     * The returned Job lets the caller cancel; a cancelled request calls back nothing.
     */
    fun fetchContent(type: ContentType, callback: (UiEvent) -> Unit): Job = requestApi<ProfitTextValue> {
        request { ApiClient.service().getContent(type.key) }
        onSuccess { callback(UiEvent(mapOf(EventKey.TEXT to it))) }
        onError { callback(UiEvent()) }
    }

    /** The home tabs (HOME_TAB) and the search tabs (SEARCH_TAB), each an ArrayList. */
    fun fetchConfig(callback: (UiEvent) -> Unit): Job = requestApi<ConfigResult> {
        request { ApiClient.service().getConfig() }
        onSuccess {
            // Each list is copied into a new ArrayList, and a null list stays a null value.
            callback(UiEvent(mapOf(EventKey.HOME_TAB to it.homeTabs?.let(::ArrayList), EventKey.SEARCH_TAB to it.searchTabs?.let(::ArrayList))))
        }
        onError { callback(UiEvent()) }
    }
}
