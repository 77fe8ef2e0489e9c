/*
 * Turns a click into a bus event; a click while the activity is finishing posts nothing.
 */
package kt.withdraw

import android.view.View
import com.shop.kt.ui.withdraw.WithdrawActivity
import model.EventBean
import eventbus.EventBusUtils

/** The withdraw button: posts event 5, on which the screen tries the withdrawal. */
class WithdrawClickListener(private val activity: WithdrawActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.isFinishing) EventBusUtils.post(EventBean(5, null))
    }
}
