package model

/** A text from the shop's content endpoint. */
class ProfitTextValue(val text: String? = null)
