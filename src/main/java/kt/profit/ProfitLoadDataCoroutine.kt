/*
 * Fetches income totals and recent order data at the same time, writes each non-null result into
 * the profit screen's views, then ends the refresh on refreshLayout. Both fetches are async
 * children of one coroutineScope. It returns only after both finish, and its view writes run on
 * the caller's dispatcher.
 */
package kt.profit

import com.shop.kt.ui.profit.ProfitActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import util.PriceFormatter

suspend fun loadData(activity: ProfitActivity) = coroutineScope<Unit> {
    val simpleIncomeDeferred = async {
        fetchSimpleIncome(activity)
    }

    val recentOrderDeferred = async {
        fetchRecentOrder(activity)
    }

    val simpleIncomeResult = simpleIncomeDeferred.await()
    val recentOrderResult = recentOrderDeferred.await()

    // A null result leaves that group of views as it was.
    if (simpleIncomeResult != null) {
        activity.binding.tvTotalIncome.text = PriceFormatter.format(
            simpleIncomeResult.totalIncome,
            19
        )
        activity.binding.tvTodayIncome.text = PriceFormatter.format(simpleIncomeResult.todayIncome)
        activity.binding.tvMonthIncome.text = PriceFormatter.format(simpleIncomeResult.monthIncome)
    }

    if (recentOrderResult != null) {
        activity.binding.todayOrderView.setContent(recentOrderResult.todayOrders)
        activity.binding.weekOrderView.setContent(recentOrderResult.weekOrders)
        activity.binding.monthOrderView.setContent(recentOrderResult.monthOrders)
        activity.binding.yearOrderView.setContent(recentOrderResult.yearOrders)
    }

    // Reached after both null checks, but not if either fetch threw.
    activity.binding.refreshLayout.finishRefresh()
}
