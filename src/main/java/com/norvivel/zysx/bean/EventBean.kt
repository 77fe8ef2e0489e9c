/*
 * A bus event: an integer code plus an optional payload of any type.
 */
package com.norvivel.zysx.bean

data class EventBean(val code: Int, val data: Any? = null)
