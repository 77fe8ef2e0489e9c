/*
 * Keeps receivers in a copy-on-write list and calls each one's handleEvent through reflection on
 * the main thread.
 */
package com.norvivel.zysx.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An event bus: a registered receiver gets every posted event in its handleEvent(eventType), on
 * the main thread.
 */
open class Bus<E : Any>(private val eventType: Class<*>) {

    private val receivers = CopyOnWriteArrayList<Any>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(receiver: Any) {
        // A receiver already in the list, compared by equals, is not added twice, so it gets each
        // event only once.
        if (!receivers.contains(receiver)) receivers.add(receiver)
    }

    fun unregister(receiver: Any) {
        receivers.remove(receiver)
    }

    fun post(event: E) {
        // Events posted from other threads are re-posted to the main looper and delivered later.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { post(event) }
            return
        }
        for (receiver in receivers) {
            // getMethod finds only public methods, so each receiver needs a public handleEvent
            // that takes exactly eventType.
            receiver.javaClass.getMethod("handleEvent", eventType).invoke(receiver, event)
        }
    }
}
