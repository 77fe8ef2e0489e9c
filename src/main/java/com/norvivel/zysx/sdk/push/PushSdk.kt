/*
 * Wraps the JPush API in one singleton that always works on the application context. It covers
 * setup, the registration ID, the notification permission check, aliases and the settings screen.
 * It also holds the receive and open listener instances, each created on first request and reused
 * afterwards, which JPushReceiver fetches for every broadcast.
 */
package com.norvivel.zysx.sdk.push

import cn.jpush.android.api.JPushInterface
import com.norvivel.zysx.App
import notification.NotificationOpenHandler
import notification.NotificationOpenListener
import notification.NotificationReceiveHandler
import notification.NotificationReceiveListener

object PushSdk {

    private val notificationReceiveListener by lazy {
        NotificationReceiveHandler()
    }

    private val notificationOpenListener by lazy {
        NotificationOpenHandler()
    }

    fun getNotificationReceiveListener(): NotificationReceiveListener {
        return notificationReceiveListener
    }

    fun getNotificationOpenListener(): NotificationOpenListener {
        return notificationOpenListener
    }

    fun init() {
        JPushInterface.setDebugMode(false)
        JPushInterface.init(App.getContext())
        JPushInterface.setChannel(App.getContext(), "developer-default")
    }

    fun getRegistrationId(): String {
        return JPushInterface.getRegistrationID(App.getContext())
    }

    fun isNotificationEnabled(): Boolean {
        // Only a result of 1 counts as enabled, and every other value returns false.
        return JPushInterface.isNotificationEnabled(App.getContext()) == 1
    }

    // Sequence number passed to the JPush alias calls
    var aliasSequence = 0

    fun setAlias(alias: String) {
        // The post-increment gives the first alias call sequence 0 and the next call 1. setAlias
        // and deleteAlias share the counter, so each request gets its own number.
        JPushInterface.setAlias(App.getContext(), aliasSequence++, alias)
    }

    fun deleteAlias() {
        JPushInterface.deleteAlias(App.getContext(), aliasSequence++)
    }

    fun openNotificationSettings() {
        JPushInterface.goToAppNotificationSettings(App.getContext())
    }
}
