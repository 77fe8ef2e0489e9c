/*
 * Holds one image URL as a multi-type list entry, with item type 1 by default.
 */
package com.norvivel.zysx.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ImageItemBean(
    val url: String,
    override val itemType: Int = 1
): MultiItemEntity
