package model

import com.shop.kt.bean.config.HomeTabBean
import com.shop.kt.bean.config.SearchTabBean

/** The shop's config: the home tabs and the search tabs. */
class ConfigResult(val homeTabs: List<HomeTabBean>? = null, val searchTabs: List<SearchTabBean>? = null)
