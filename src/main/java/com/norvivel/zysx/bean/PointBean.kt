/*
 * Holds over_num and coin_id; Serializable, so it can go into an Intent.
 */
package com.norvivel.zysx.bean

import java.io.Serializable

data class PointBean(val over_num: Double = 0.0, val coin_id: Int = 0) : Serializable
