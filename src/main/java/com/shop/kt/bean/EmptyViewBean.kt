package com.shop.kt.bean

/** The shop's lists use the app's empty-view settings. */
typealias EmptyViewBean = com.norvivel.zysx.bean.EmptyViewBean
