/*
 * Today's progress: current out of total, packets, finish and amount.
 */
package com.norvivel.zysx.bean

data class TodayTaskBean(val current: Int = 0, val total: Int = 0, val packets: Int = 0, val finish: Int = 0, val amount: Double = 0.0)
