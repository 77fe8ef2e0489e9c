/*
 * Suspends until the RecentOrderBlock given continuation c resumes it, then returns that value,
 * possibly null, or throws what c is resumed with.
 */
package kt.profit

import com.shop.kt.ui.profit.ProfitActivity
import request.Requests
import kotlinx.coroutines.suspendCancellableCoroutine
import app.user.viewmodel.RecentOrderBlock
import model.RecentOrderResult

internal suspend fun fetchRecentOrder(activity: ProfitActivity): RecentOrderResult? {
    return suspendCancellableCoroutine { c ->
        Requests.execute(activity.userViewModel, RecentOrderBlock(
            c
        ))
    }
}
