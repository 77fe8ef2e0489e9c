package kt.profit

import com.shop.kt.ui.profit.ProfitActivity
import ext.RequestLauncher
import kotlinx.coroutines.suspendCancellableCoroutine
import app.user.viewmodel.RecentOrderBlock
import model.RecentOrderResult

/**
 * Suspends until RecentOrderBlock resumes c. Cancelling the caller cancels this wait.
 */
internal suspend fun fetchRecentOrder(activity: ProfitActivity): RecentOrderResult? {
    return suspendCancellableCoroutine { c ->
        RequestLauncher.launch(activity.userViewModel, RecentOrderBlock(
            c
        ))
    }
}
