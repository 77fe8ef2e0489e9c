/*
 * Orders search tabs by their sort value, lowest first.
 */
package kt.search

import com.shop.kt.bean.config.SearchTabBean

class SearchTabSortComparator : Comparator<SearchTabBean> {
    override fun compare(o1: SearchTabBean, o2: SearchTabBean): Int {
        return compareValues(o1.sort, o2.sort)
    }
}
