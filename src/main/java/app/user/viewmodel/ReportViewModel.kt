/*
 * Each report sends one track call and sets no result handlers, so the caller gets only the Job;
 * an omitted value is sent as a null entry.
 */
package app.user.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import kt.api.ApiClient
import network.requestApi

/** Sends the shop's tracking events: a name and an optional value. */
class ReportViewModel : ViewModel() {

    fun report(event: String, value: String? = null): Job = requestApi<Any?> {
        request { ApiClient.service().track(mapOf("event" to event, "value" to value)) }
    }
}
