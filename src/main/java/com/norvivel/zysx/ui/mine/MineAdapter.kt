/*
 * Binds each MineItemBean into an item_mine row when BaseQuickAdapter asks for one.
 */
package com.norvivel.zysx.ui.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.norvivel.zysx.bean.MineItemBean
import com.norvivel.zyyd.R

/**
 * A grid entry of the Mine tab: icon, name, and a red badge with the count while it is above 0.
 */
class MineAdapter : BaseQuickAdapter<MineItemBean, BaseViewHolder>(R.layout.item_mine) {

    override fun convert(holder: BaseViewHolder, item: MineItemBean) {
        holder.setImageResource(R.id.iv_icon, item.iconRes)
        holder.setText(R.id.tv_name, item.titleRes)
        // The count text is always set and then hidden for 0 or below; for example 3 shows "3",
        // and -1 hides the badge.
        holder.setText(R.id.tv_count, item.count.toString())
        holder.setGone(R.id.tv_count, item.count <= 0)
    }
}
