/*
 * Title bar settings; a zero title or layout means none, and the background is white by default.
 */
package com.norvivel.zysx.bean

import android.graphics.Color

data class TitleBean(val title: Int = 0, val backgroundColor: Int = Color.WHITE, val layout: Int = 0)
