package kt.common

typealias BaseSearchTabsFragment = kt.base.BaseSearchTabsFragment
