/*
 * Holds status, rate, rate2, and used and amount as text.
 */
package com.norvivel.zysx.bean

data class DailyLimitBean(val status: Int = 0, val rate: Double = 0.0, val rate2: Double = 0.0, val used: String = "", val amount: String = "")
