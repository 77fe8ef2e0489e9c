package model

/** Orders of today, this week, this month and this year. */
class RecentOrderResult(
    val todayOrders: OrderStat? = null,
    val weekOrders: OrderStat? = null,
    val monthOrders: OrderStat? = null,
    val yearOrders: OrderStat? = null
)
