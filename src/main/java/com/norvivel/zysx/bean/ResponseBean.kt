/*
 * Carries each reply's code, msg and data; data may be null even when code is 200.
 */
package com.norvivel.zysx.bean

/**
 * The envelope of every backend reply. SUCCESS is the one code that requestApi treats as success.
 */
data class ResponseBean<out T>(val code: Int = 0, val msg: String = "", val data: T? = null) {
    companion object {
        const val SUCCESS = 200
    }
}
