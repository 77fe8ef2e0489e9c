package com.norvivel.zysx.widget

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.norvivel.zyyd.R

/**
 * The captcha image: a spinner while it loads, the picture once it came, a "tap to retry" text on
 * failure. The owner sets the click listener that fetches a new one.
 */
class VerificationCodeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val image = ImageView(context)
    private val progress = ProgressBar(context)
    private val error = TextView(context)

    init {
        image.scaleType = ImageView.ScaleType.FIT_XY
        addView(image, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val size = (20 * resources.displayMetrics.density).toInt()
        addView(progress, LayoutParams(size, size, Gravity.CENTER))
        error.setText(R.string.captcha_retry)
        error.textSize = 12f
        addView(error, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        isClickable = true
        show(progress = false, error = false)
    }

    fun setLoading(loading: Boolean) {
        if (loading) show(progress = true, error = false)
    }

    fun showError() {
        image.setImageDrawable(null)
        show(progress = false, error = true)
    }

    /** Shows a PNG given as raw base64 (no data-URI prefix). */
    fun setImage(base64: String) {
        val bytes = runCatching { Base64.decode(base64, Base64.DEFAULT) }.getOrNull()
        val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        if (bitmap == null) {
            showError()
            return
        }
        image.setImageBitmap(bitmap)
        show(progress = false, error = false)
    }

    private fun show(progress: Boolean, error: Boolean) {
        this.progress.visibility = if (progress) View.VISIBLE else View.GONE
        this.error.visibility = if (error) View.VISIBLE else View.GONE
        image.visibility = if (progress || error) View.INVISIBLE else View.VISIBLE
    }
}
