/*
 * Examples: " 12.5 " gives 12.5, "abc" or null gives 0.0, and parseInt reads "3.0" as 0.
 */
package com.norvivel.zysx.utils

/** Parses what the user typed; anything that is not a number reads as 0. */
object NumberUtils {

    fun parseDouble(text: String?): Double = text?.trim()?.toDoubleOrNull() ?: 0.0

    fun parseInt(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0
}
