/*
 * Shows a two-button dialog; the positive button sends the grant request for type on the
 * activity's lifecycleScope.
 */
package kt.dialog

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.shop.kt.R
import com.shop.kt.bean.GoodsAuthBean
import kotlinx.coroutines.launch
import kt.api.ApiClient

/** Asks the user to grant a platform's goods auth; onClose runs once the grant is done. */
object GoodsAuthDialog {
    fun show(activity: FragmentActivity, type: String, bean: GoodsAuthBean, onClose: () -> Unit) {
        AlertDialog.Builder(activity)
            .setTitle(bean.title)
            .setMessage(bean.content)
            .setNegativeButton(R.string.kt_cancel, null)
            .setPositiveButton(R.string.kt_go_auth) { _, _ ->
                activity.lifecycleScope.launch {
                    // Any failure is caught here, so onClose runs after the call whether it
                    // succeeded or threw; Cancel never runs it.
                    runCatching { ApiClient.service().grantGoodsAuth(mapOf("type" to type)) }
                    onClose()
                }
            }
            .show()
    }
}
