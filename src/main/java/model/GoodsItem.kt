/*
 * Holds one goods entry with a default for every field, so absent values read as empty or 0; the
 * getters at the end are aliases that return the stored fields.
 */
package model

/**
 * One goods entry, shared by the home feed and the search results. Prices are in cents; rate is
 * in tenths of a percent. The search screens read the same values under their own names.
 */
data class GoodsItem(
    val goodsId: String = "",
    val type: String = "",
    val title: String? = null,
    val mallName: String? = null,
    val imageUrl: String? = null,
    val fromIcon: String? = null,
    val finalPrice: Int = 0,
    val couponPrice: Int = 0,
    val feedBack: Int = 0,
    val rate: Int = 0,
    val saleNum: Int = 0
) {
    val image get() = imageUrl
    val platformIcon get() = fromIcon
    val price get() = finalPrice
    val commission get() = feedBack
    val salesTip get() = saleNum
}
