package ext

import android.widget.ImageView

/** Loads a picture, a URL or a file path, into an ImageView through Glide. */
object ImageLoader {

    fun loadImage(view: ImageView, src: String) = util.ImageLoader.load(view, src)
}
