/*
 * Forwards each received notification onto the app's EventBus as event 1, with the bean as its
 * data; nothing else happens here.
 */
package notification

import com.norvivel.zysx.bean.EventBean
import com.norvivel.zysx.bean.NotificationBean
import com.norvivel.zysx.utils.EventBus

/** A pushed notification arrived: open screens reload (event 1). */
class NotificationReceiveHandler : NotificationReceiveListener {
    override fun onNotificationReceived(bean: NotificationBean) {
        EventBus.post(EventBean(1, bean))
    }
}
