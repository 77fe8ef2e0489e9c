/*
 * Called with the tapped notification; NotificationOpenHandler implements it.
 */
package notification

import com.norvivel.zysx.bean.NotificationBean

interface NotificationOpenListener {
    fun onNotificationOpened(bean: NotificationBean)
}
