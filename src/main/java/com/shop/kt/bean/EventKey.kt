package com.shop.kt.bean

/** Keys of the values a UiEvent and SearchActivity's configStore carry. */
enum class EventKey {
    TEXT,
    HOME_TAB,
    SEARCH_TAB
}
