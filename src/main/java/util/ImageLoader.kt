/*
 * Glide ties each load to the view's lifecycle; placeholder is passed straight to Glide, with a
 * default of 0.
 */
package util

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads an image url into a view, with an optional placeholder (a drawable or colour resource). */
object ImageLoader {
    fun load(iv: ImageView, url: String?, placeholder: Int = 0) {
        Glide.with(iv).load(url).placeholder(placeholder).into(iv)
    }
}
