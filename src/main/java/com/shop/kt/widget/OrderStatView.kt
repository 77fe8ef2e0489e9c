package com.shop.kt.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.shop.kt.R
import model.OrderStat
import util.PriceFormatter

/** One period's orders: how many, and the income they bring. */
class OrderStatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun setContent(stat: OrderStat?) {
        text = context.getString(R.string.kt_order_stat, stat?.count ?: 0, PriceFormatter.format(stat?.income ?: 0))
    }
}
