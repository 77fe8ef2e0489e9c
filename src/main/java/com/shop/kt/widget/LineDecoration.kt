package com.shop.kt.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

/** A line of [height] pixels under each item, indented by [marginStart] pixels. */
class LineDecoration(private val height: Int, @ColorInt color: Int, private val marginStart: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val bottom = parent.getChildAt(i).bottom.toFloat()
            c.drawRect((parent.paddingLeft + marginStart).toFloat(), bottom, (parent.width - parent.paddingRight).toFloat(), bottom + height, paint)
        }
    }
}
