/*
 * Robolectric tests of push handling. A notification broadcast must reach an EventBus subscriber
 * as a NotificationBean, and the PushSdk wrapper calls must run and move the alias sequence.
 */
package com.norvivel.zysx.sdk.push

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.bean.NotificationBean
import com.norvivel.zysx.utils.EventBus
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * A subscriber registered with EventBus; handleEvent collects every EventBean it is given.
     */
    class Receiver {
        val events = mutableListOf<EventBean>()
        fun handleEvent(eventBean: EventBean) {
            events += eventBean
        }
    }

    @Test
    fun aReceivedNotificationReachesTheReceiveHandlerWithoutTheExcludedKeys() {
        val receiver = Receiver()
        EventBus.register(receiver)
        val intent = Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
            .addCategory("com.norvivel.zyyd")
            .putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "Hello")
            .putExtra("cn.jpush.android.ALERT", "You have a reward")
            .putExtra("cn.jpush.android.APPKEY", "key")
            .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
            .putExtra("page", "task")
        // Idling the main looper delivers the broadcast and runs the posted event before the
        // assertions.
        ApplicationProvider.getApplicationContext<android.app.Application>().sendBroadcast(intent)
        ShadowLooper.idleMainLooper()
        // Only the event with code 1 carries the notification.
        val bean = receiver.events.single { it.code == 1 }.data as NotificationBean
        assertEquals("Hello", bean.title)
        assertEquals("You have a reward", bean.content)
        // The title and app-key extras are left out, and the int ID 7 arrives as the string "7".
        assertEquals(mapOf("cn.jpush.android.NOTIFICATION_ID" to "7", "cn.jpush.android.ALERT" to "You have a reward", "page" to "task"), bean.extras)
        // Stops this receiver from collecting further events.
        EventBus.unregister(receiver)
    }

    @Test
    fun pushSdkCallsRunOnJPush() {
        PushSdk.init()
        PushSdk.setAlias("u1")
        PushSdk.deleteAlias()
        PushSdk.isNotificationEnabled()
        PushSdk.getRegistrationId()
        // setAlias and deleteAlias each use a sequence number, and after these two calls the
        // sequence stands at 2.
        assertEquals(2, PushSdk.aliasSequence)
    }
}
