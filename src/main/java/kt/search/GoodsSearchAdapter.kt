/*
 * Binds each goods search result row. It loads the product and platform images and formats price,
 * commission and rate. When any of those three strings is longer than eight characters, it shrinks
 * all three figures' text together, and that one choice sets both the TextView sizes and the span
 * sizes.
 */
package kt.search

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shop.kt.R
import java.math.BigDecimal
import java.math.RoundingMode
import model.GoodsItem
import util.ImageLoader
import util.PriceFormatter
import util.SpanTextBuilder

class GoodsSearchAdapter : BaseQuickAdapter<GoodsItem, BaseViewHolder>(R.layout.kt_item_goods_search, null) {
    override fun convert(holder: BaseViewHolder, item: GoodsItem) {
        val ctx = holder.itemView.context
        ImageLoader.load(holder.getView<ImageView>(R.id.iv_goods), item.image, placeholder = R.color.kt_ee)
        ImageLoader.load(holder.getView<ImageView>(R.id.iv_from), item.platformIcon)

        val price = PriceFormatter.format(item.price)
        val charge = PriceFormatter.format(item.commission)
        val chargeStr = ctx.getString(R.string.kt_charge_per_sale, charge)
        // Divides by 10, then rounds half-up to two decimals, e.g. rate 125 gives
        // "12.50".
        var rate = BigDecimal(item.rate.toDouble() / 10).setScale(2, RoundingMode.HALF_UP).toPlainString()
        val rateStr = ctx.getString(R.string.kt_percent, rate)

        var hasLongText: Boolean
        // One long string switches all three; e.g. a nine-character price string makes hasLongText
        // true even when the other two are short.
        if (chargeStr.length > 8 || price.length > 8 || rateStr.length > 8) {
            hasLongText = true
        } else {
            hasLongText = false
        }

        // Span arguments also depend on hasLongText, so keep them in step with the text sizes
        // below.
        var priceSymbolSize = if (hasLongText) 10 else 11
        val priceStr = ctx.getString(R.string.kt_rmb, price)
        // Sizes only the first character of priceStr, at priceSymbolSize.
        val priceSpan = SpanTextBuilder.build(priceStr, 0, 1, priceSymbolSize, false)
        val chargeSize = if (hasLongText) 12 else 14
        // Assumes chargeStr has the formatted charge right after one leading character, so the
        // span covers indices 1 to charge.length + 1; e.g. a 4-character charge spans 1 to 5.
        val chargeSpan = SpanTextBuilder.build(chargeStr, 1, charge.length + 1, chargeSize)

        val priceTv = holder.getView<TextView>(R.id.tv_price)
        val rateTv = holder.getView<TextView>(R.id.tv_back_rate)
        val chargeTv = holder.getView<TextView>(R.id.tv_charge)
        if (hasLongText) {
            // setTextSize(float) takes sp values.
            priceTv.setTextSize(12f)
            rateTv.setTextSize(12f)
            chargeTv.setTextSize(10f)
        } else {
            priceTv.setTextSize(14f)
            rateTv.setTextSize(14f)
            chargeTv.setTextSize(11f)
        }

        val saleStr = ctx.getString(R.string.kt_sale_num_per_month, item.salesTip)
        // The span texts set here keep their own span sizes on top of the TextView sizes chosen
        // above.
        holder.setText(R.id.tv_title, item.title)
            .setText(R.id.tv_sale_num, saleStr)
            .setText(R.id.tv_price, priceSpan)
            .setText(R.id.tv_charge, chargeSpan)
            .setText(R.id.tv_back_rate, rateStr)
            .setText(R.id.tv_mall_name, item.mallName)
    }
}
