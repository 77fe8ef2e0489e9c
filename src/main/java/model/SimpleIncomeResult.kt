package model

/** Income in cents: in all, today and this month. */
class SimpleIncomeResult(val totalIncome: Int = 0, val todayIncome: Int = 0, val monthIncome: Int = 0)
