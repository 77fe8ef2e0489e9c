/*
 * Marks a footer entry in a multi-type list, with item type 2 by default.
 */
package com.norvivel.zysx.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ImageFooterBean(
    override val itemType: Int = 2
): MultiItemEntity
