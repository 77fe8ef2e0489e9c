/*
 * code returns type; no separate field is stored.
 */
package model

/** An event on the shop's bus: its type (also read as code) and its data. */
open class EventBean<T>(val type: Int, val data: T) {
    val code get() = type
}
