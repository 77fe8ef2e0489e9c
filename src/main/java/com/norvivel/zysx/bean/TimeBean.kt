/*
 * A time split into hour, minute and second integers.
 */
package com.norvivel.zysx.bean

data class TimeBean(val hour: Int, val minute: Int, val second: Int)
