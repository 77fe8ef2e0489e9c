/*
 * Clones the current time, moves it to the start of the next day and returns the difference in
 * whole seconds; for example 23:30:00 gives 1800, and exactly midnight gives 86400.
 */
package com.norvivel.zysx.utils

import java.util.Calendar

object ResetTimeProvider {

    /** Seconds from now to the next local midnight, when the daily task resets. */
    fun getRemainTime(): Long {
        val now = Calendar.getInstance()
        val reset = (now.clone() as Calendar).apply {
            add(Calendar.DAY_OF_YEAR, 1)
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        return (reset.timeInMillis - now.timeInMillis) / 1000
    }
}
