/*
 * Decodes a picture into a drawable off the main thread.
 */
package com.norvivel.zysx.utils

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object BitmapUtils {

    /** Loads a picture (URL or file path) through Glide as a BitmapDrawable; null when it fails. */
    suspend fun loadDrawable(context: Context, path: String): Drawable? = withContext(Dispatchers.IO) {
        runCatching {
            // submit().get() blocks until Glide finishes, hence the IO dispatcher. The application
            // context keeps the request apart from any activity, and any exception turns into
            // null.
            val bitmap = Glide.with(context.applicationContext).asBitmap().load(path).submit().get()
            BitmapDrawable(context.resources, bitmap)
        }.getOrNull()
    }
}
