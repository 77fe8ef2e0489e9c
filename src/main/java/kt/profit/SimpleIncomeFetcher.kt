/*
 * Suspends until the SimpleIncomeBlock given continuation c resumes it, then returns that value,
 * possibly null, or throws what c is resumed with.
 */
package kt.profit

import com.shop.kt.ui.profit.ProfitActivity
import request.Requests
import kotlinx.coroutines.suspendCancellableCoroutine
import app.user.viewmodel.SimpleIncomeBlock
import model.SimpleIncomeResult

internal suspend fun fetchSimpleIncome(activity: ProfitActivity): SimpleIncomeResult? {
    return suspendCancellableCoroutine { c ->
        Requests.execute(activity.userViewModel, SimpleIncomeBlock(
            c
        ))
    }
}
