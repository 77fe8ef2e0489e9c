package com.shop.kt.bean

/** The authorisation a platform asks for before its goods can be searched. */
class GoodsAuthBean(val type: String = "", val title: String? = null, val content: String? = null, val url: String? = null)
