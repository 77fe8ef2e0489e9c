package com.shop.kt.bean

/** The texts the shop's content endpoint serves, by the name it asks for. */
enum class ContentType(val key: String) {
    TEXT("withdraw_tip"),
    PROFIT_TIP("profit_tip")
}
