/*
 * Sets the dialog texts from the success data, read as a map; a receipt that is not a map, or one
 * missing either key, gives amount 0 and an empty account.
 */
package kt.withdraw

import com.shop.kt.R
import com.shop.kt.ui.withdraw.WithdrawActivity
import entity.WithdrawResult
import kt.dialog.AuthDialogFragment
import util.PriceFormatter

/** Fills the dialog that tells how much goes to which Alipay account. */
class WithdrawSuccessDialogBlock(private val result: WithdrawResult.Success<*>, private val activity: WithdrawActivity) :
    (AuthDialogFragment.Builder) -> Unit {
    override fun invoke(builder: AuthDialogFragment.Builder) {
        val receipt = result.data as? Map<*, *>
        // Any Number is accepted and truncated, so 12.9 becomes 12.
        val amount = (receipt?.get("amount") as? Number)?.toInt() ?: 0
        builder.title = activity.getString(R.string.kt_withdraw_success)
        builder.content = activity.getString(R.string.kt_withdraw_result, PriceFormatter.format(amount), receipt?.get("account") ?: "")
        builder.buttonText = activity.getString(R.string.kt_i_know)
    }
}
