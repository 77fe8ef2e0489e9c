/*
 * Holds today_price and today_gss_price, both 0.0 by default.
 */
package com.norvivel.zysx.bean

data class PriceInfoBean(val today_price: Double = 0.0, val today_gss_price: Double = 0.0)
