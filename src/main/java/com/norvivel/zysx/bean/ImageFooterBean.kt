package com.norvivel.zysx.bean

import x.a

/**
 * Default itemType 2 keeps footers distinct from ImageItemBean's 1.
 */
data class ImageFooterBean(
    override val itemType: Int = 2
): a
