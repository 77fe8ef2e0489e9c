/*
 * Called with each notification that arrives; NotificationReceiveHandler implements it.
 */
package notification

import com.norvivel.zysx.bean.NotificationBean

interface NotificationReceiveListener {
    fun onNotificationReceived(bean: NotificationBean)
}
