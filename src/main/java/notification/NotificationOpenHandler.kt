/*
 * Starts the app's launch activity from the application context, which needs
 * FLAG_ACTIVITY_NEW_TASK. With no launch intent it does nothing; otherwise each extra is copied
 * onto the intent.
 */
package notification

import android.content.Intent
import com.norvivel.zysx.App
import com.norvivel.zysx.bean.NotificationBean

/** A notification was tapped: start the app with the notification's extras. */
class NotificationOpenHandler : NotificationOpenListener {
    override fun onNotificationOpened(bean: NotificationBean) {
        val context = App.getContext()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        bean.extras?.forEach { (key, value) -> intent.putExtra(key, value) }
        context.startActivity(intent)
    }
}
