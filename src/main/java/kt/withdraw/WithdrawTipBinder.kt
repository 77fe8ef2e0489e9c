/*
 * A UiEvent callback, for example for fetchContent: a failed fetch or a null text leaves the tip
 * as it was.
 */
package kt.withdraw

import android.widget.TextView
import com.shop.kt.R
import com.shop.kt.bean.EventKey
import com.shop.kt.ui.withdraw.WithdrawActivity
import kt.event.UiEvent
import model.ProfitTextValue

/** Shows the withdrawal notice from the shop's content, when there is one. */
class WithdrawTipBinder(private val activity: WithdrawActivity) : (UiEvent) -> Unit {
    override fun invoke(event: UiEvent) {
        val text = (event.get(EventKey.TEXT) as? ProfitTextValue)?.text ?: return
        // Does nothing if the view is not found.
        activity.findViewById<TextView>(R.id.tv_withdraw_tip)?.text = text
    }
}
