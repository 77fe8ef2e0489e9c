/*
 * Holds the ticket and randstr strings, both empty by default.
 */
package com.norvivel.zysx.bean

data class VerifyBean(val ticket: String = "", val randstr: String = "")
