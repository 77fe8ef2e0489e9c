package com.norvivel.zysx.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A button that, while loading, is disabled and shows a spinner in place of its text
 * (`android:text` in the layout). Kotlin callers may write `setLoading(true)` or `isLoading = true`.
 */
class LoadingButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val label = TextView(context)
    private val progress = ProgressBar(context)

    @set:JvmName("setLoadingValue")
    var isLoading = false
        set(value) {
            field = value
            isEnabled = !value
            label.visibility = if (value) View.INVISIBLE else View.VISIBLE
            progress.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        label.text = attributes.getText(0)
        attributes.recycle()
        label.setTextColor(Color.WHITE)
        label.textSize = 16f
        label.gravity = Gravity.CENTER
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val size = (24 * resources.displayMetrics.density).toInt()
        addView(progress, LayoutParams(size, size, Gravity.CENTER))
        progress.visibility = View.GONE
        progress.indeterminateTintList = ColorStateList.valueOf(Color.WHITE)
        isClickable = true
    }

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        label.isEnabled = enabled
    }
}
