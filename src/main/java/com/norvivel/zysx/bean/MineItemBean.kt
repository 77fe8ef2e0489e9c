/*
 * A Mine-tab row: icon and title resources, plus a count that changes in place.
 */
package com.norvivel.zysx.bean

data class MineItemBean(val iconRes: Int, val titleRes: Int, var count: Int = 0)
