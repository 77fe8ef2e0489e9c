package kt.e

typealias BaseListFragment<P, I> = kt.common.BaseListFragment<P, I>
typealias BaseSearchTabsFragment = kt.base.BaseSearchTabsFragment
