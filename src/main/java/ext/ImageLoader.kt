package ext

import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads a picture, a URL or a file path, into an ImageView through Glide. */
object ImageLoader {

    fun loadImage(view: ImageView, src: String) {
        Glide.with(view).load(src).into(view)
    }
}
