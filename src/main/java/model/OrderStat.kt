package model

/** Orders of one period: how many, and the income they bring, in cents. */
class OrderStat(val count: Int = 0, val income: Int = 0)
