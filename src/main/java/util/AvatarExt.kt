/*
 * Glide binds the load to the view's lifecycle and crops the result to a circle.
 */
package util

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads the user's avatar (a URL or a path) into this view, as a circle. */
fun ImageView.loadAvatar(url: String?) {
    Glide.with(this).load(url).circleCrop().into(this)
}
