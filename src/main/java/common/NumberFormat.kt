package common

import java.math.BigDecimal
import java.math.RoundingMode

/** A balance with two decimals: 1234.5 gives "1234.50". */
fun Double.formatBalance(): String = round(2).setScale(2).toPlainString()

/** An amount with at most two decimals and no trailing zeros: 106.0 gives "106", 0.125 "0.13". */
fun Double.formatDecimal(): String = round(2).stripTrailingZeros().toPlainString()

/** A percentage's number only, at most two decimals: 0.05 * 100 gives "5". */
fun Double.formatPercent(): String = formatDecimal()

private fun Double.round(scale: Int): BigDecimal = BigDecimal.valueOf(this).setScale(scale, RoundingMode.HALF_UP)
