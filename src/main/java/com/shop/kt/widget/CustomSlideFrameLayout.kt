package com.shop.kt.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** A FrameLayout that reports each vertical move of a touch over it, in pixels (up is negative). */
class CustomSlideFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var listener: ((Int) -> Unit)? = null
    private var lastY = 0f

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastY = ev.rawY
            MotionEvent.ACTION_MOVE -> {
                val dy = (ev.rawY - lastY).toInt()
                if (dy != 0) {
                    lastY = ev.rawY
                    listener?.invoke(dy)
                }
            }
        }
        // Keeps the whole gesture here, so every move is reported even over a blank part.
        super.dispatchTouchEvent(ev)
        return true
    }
}
