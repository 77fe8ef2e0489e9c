/*
 * Binds each GoodsItem into a grid cell. It loads the goods image and source icon, formats prices
 * with fen2Yuan and string resources, and hides the coupon block when there is no coupon. The
 * title's line limit depends on the cell's adapter position.
 */
package kt.home

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shop.kt.R
import model.GoodsItem
import util.ImageLoader
import util.fen2Yuan

class GoodsGridAdapter : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.kt_item_goods_grid) {
    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        val context = holder.itemView.context
        val finalPriceStr = context.getString(R.string.kt_rmb, item.finalPrice.fen2Yuan())
        var couponPriceStr = item.couponPrice.fen2Yuan()
        // A whole amount drops its ".00" suffix, so "5.00" shows as "5" while "5.50" is kept.
        if (couponPriceStr.endsWith(".00")) {
            couponPriceStr = couponPriceStr.replace(".00", "")
        }
        ImageLoader.load(holder.getView<ImageView>(R.id.iv_goods), item.imageUrl, placeholder = R.color.kt_ee)
        ImageLoader.load(holder.getView<ImageView>(R.id.iv_from), item.fromIcon)

        // Positions 0, 4, 8 and so on get a one-line title; every other position allows two lines.
        val position = holder.absoluteAdapterPosition % 4

        if (position == 0) {
            holder.getView<TextView>(R.id.tv_title).setMaxLines(1)
        } else {
            holder.getView<TextView>(R.id.tv_title).setMaxLines(2)
        }
        holder.setText(R.id.tv_title, "      ${item.title}")
        holder.setText(R.id.tv_price, finalPriceStr)
        // A coupon price of zero or less hides the coupon layout.
        holder.setText(R.id.tv_sale_num, context.getString(R.string.kt_sale_num_per_month, item.saleNum))
            .setGone(R.id.layout_coupon, item.couponPrice <= 0)
            .setText(R.id.tv_coupon, context.getString(R.string.kt_coupon_yuan, couponPriceStr))
        holder.setText(R.id.tv_feed_back, context.getString(R.string.kt_feed_back_rmb, item.feedBack.fen2Yuan()))


    }


}
