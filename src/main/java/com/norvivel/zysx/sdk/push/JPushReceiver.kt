/*
 * Turns push broadcasts into NotificationBean objects and hands them to the listeners held by
 * PushSdk. The received-notification action and the opened-notification action each have a
 * handler, and any other action is ignored. Both handlers build the bean the same way: the title,
 * the alert text and the extras filtered by parseExtras.
 */
package com.norvivel.zysx.sdk.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.norvivel.zysx.bean.NotificationBean

class JPushReceiver : BroadcastReceiver() {

    companion object {
        // Extras that are not passed on to the notification listeners
        val excludedKeys = listOf(
            "cn.jpush.android.TITLE",
            "cn.jpush.android.MESSAGE",
            "cn.jpush.android.APPKEY",
            "cn.jpush.android.NOTIFICATION_CONTENT_TITLE",
            "key_show_entity",
            "platform"
        )
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {
                onNotificationReceived(context, intent)
            }

            "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {
                onNotificationOpened(context, intent)
            }

            else -> {}
        }
    }

    fun onNotificationReceived(context: Context, intent: Intent) {
        val title = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")

        val content = intent.getStringExtra("cn.jpush.android.ALERT")

        val extras = parseExtras(intent)
        val bean = NotificationBean(title, content, extras)
        PushSdk.getNotificationReceiveListener().onNotificationReceived(bean)
    }

    fun onNotificationOpened(context: Context, intent: Intent) {
        val title = intent.getStringExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE")
        val content = intent.getStringExtra("cn.jpush.android.ALERT")

        val extras = parseExtras(intent)
        val bean = NotificationBean(title, content, extras)
        PushSdk.getNotificationOpenListener().onNotificationOpened(bean)
    }

    /**
     * Returns null when the intent has no extras bundle or the bundle has no keys, and otherwise
     * returns a map that may be empty. The alert key is not in excludedKeys, so the alert text
     * appears both as the bean content and in this map.
     */
    fun parseExtras(intent: Intent): Map<String, String>? {
        val bundle = intent.extras ?: return null
        val keys = bundle.keySet()
        if (keys.isEmpty()) return null
        val extrasMap = mutableMapOf<String, String>()
        for (key in keys) {
            if (key in excludedKeys) continue

            if (key == "cn.jpush.android.NOTIFICATION_ID") {
                // The notification ID is read as an int and stored as text, for example 5 becomes
                // "5". If the value is absent or not an int, it is stored as "0".
                extrasMap[key] = intent.getIntExtra(key, 0).toString()
                continue
            }
            // getStringExtra gives null for a value that is not a String, so such extras are kept
            // with an empty string instead of being dropped.
            val value = intent.getStringExtra(key) ?: ""
            extrasMap[key] = value

        }
        return extrasMap
    }
}
