package com.shop.kt

import android.content.Context

/**
 * The shop module's settings, given by the host once at start: its context, its session (the
 * signed-in user's id, null while logged out) and a listener for the events the shop hands back.
 */
class KtSdk private constructor(val context: Context, private val session: () -> String?, var eventListener: EventListener?) {

    val userId: String? get() = session()

    fun interface EventListener {
        fun onEvent(context: Context, event: String, data: String)
    }

    companion object {
        private lateinit var sdk: KtSdk

        fun init(context: Context, session: () -> String?, listener: EventListener? = null) {
            sdk = KtSdk(context.applicationContext, session, listener)
        }

        fun get(): KtSdk = sdk
    }
}
