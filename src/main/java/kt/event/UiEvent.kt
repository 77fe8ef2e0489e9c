/*
 * Read-only lookup; a missing key and a key mapped to null both give null.
 */
package kt.event

import com.shop.kt.bean.EventKey

/** Values handed to a screen's callback, by key; a key that is absent gives null. */
class UiEvent(private val values: Map<EventKey, Any?> = emptyMap()) {
    fun get(key: EventKey): Any? = values[key]
}
