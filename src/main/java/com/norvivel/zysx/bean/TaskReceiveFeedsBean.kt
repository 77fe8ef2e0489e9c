/*
 * A received reward: amount and created_at as text, both nullable.
 */
package com.norvivel.zysx.bean

data class TaskReceiveFeedsBean(val amount: String? = null, val created_at: String? = null)
