/*
 * Pager adapter that loads each picture path into the item layout's photo_view through
 * ImageLoader. A null list from the caller is passed to BaseQuickAdapter unchanged.
 */
package com.norvivel.zysx.ui.preview

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norvivel.zyyd.R
import ext.ImageLoader

class PicturePreviewAdapter(data: MutableList<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_picture_preview, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.loadImage(holder.getView<ImageView>(R.id.photo_view), item)
    }
}
