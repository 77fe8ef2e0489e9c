package ext

import com.norvivel.zysx.bean.TimeBean
import java.math.BigDecimal
import java.math.RoundingMode

/** Seconds split into hours, minutes and seconds. */
fun Long.toTimeBean(): TimeBean = TimeBean((this / 3600).toInt(), (this % 3600 / 60).toInt(), (this % 60).toInt())

/** Two digits at least: 5 gives "05". */
fun Int.fillZero(): String = toString().padStart(2, '0')

/** Three decimals, the rest cut off: 1.23456 gives "1.234". */
fun Double.keep3(): String = BigDecimal.valueOf(this).setScale(3, RoundingMode.DOWN).toPlainString()

fun Collection<*>?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()
