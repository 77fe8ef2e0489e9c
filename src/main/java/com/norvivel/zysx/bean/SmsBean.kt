/*
 * A dialog answer: either canceled, or the code that was entered.
 */
package com.norvivel.zysx.bean

data class SmsBean(val isCanceled: Boolean = false, val code: String? = null)
