package kt.withdraw

import android.view.View
import com.shop.kt.ui.withdraw.WithdrawActivity
import entity.EventBean2
import eventbus.EventBusUtils

/** The withdraw button: posts event 5, on which the screen tries the withdrawal. */
class WithdrawClickListener(private val activity: WithdrawActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (!activity.isFinishing) EventBusUtils.post(EventBean2(5, null))
    }
}
