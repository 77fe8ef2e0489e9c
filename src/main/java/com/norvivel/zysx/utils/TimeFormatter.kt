/*
 * Builds a timestamped SHA-256 token and formats second counts as clock text.
 */
package com.norvivel.zysx.utils

import java.security.MessageDigest

object TimeFormatter {

    /** "timestamp.sha256(deviceId:timestamp)", with the timestamp in seconds. */
    fun crossToken(deviceId: String): String {
        val time = System.currentTimeMillis() / 1000
        val digest = MessageDigest.getInstance("SHA-256").digest("$deviceId:$time".toByteArray())
        // Each byte prints as two lowercase hex digits, so the hash part is 64 characters; for
        // example "1000." followed by 64 hex digits.
        return time.toString() + "." + digest.joinToString("") { "%02x".format(it) }
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    fun formatSeconds(seconds: Long): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        // Example: 3725 gives h 1, m 2, s 5, so "1:02:05"; 125 gives "02:05".
        return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%02d:%02d".format(m, s)
    }
}
