/*
 * saveBitmap names the file from the current milliseconds, writes it on the IO dispatcher and
 * shows the toast back on the caller's dispatcher. write uses MediaStore from Android Q on, and a
 * file in the public Pictures folder on earlier versions.
 */
package com.norvivel.zysx.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.norvivel.zyyd.R
import ext.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

object ImageUtils {

    /** Saves the bitmap as a PNG in the shared Pictures folder, toasts the outcome, returns where. */
    suspend fun saveBitmap(context: Context, bitmap: Bitmap): Uri? {
        val name = "IMG_${System.currentTimeMillis()}.png"
        // Any exception in write, including the null checks below, is caught here and reported as
        // a failed save with a null result.
        val uri = withContext(Dispatchers.IO) { runCatching { write(context, bitmap, name) }.getOrNull() }
        ToastUtils.show(if (uri != null) R.string.save_success else R.string.save_fail)
        return uri
    }

    private fun write(context: Context, bitmap: Bitmap, name: String): Uri {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, name)
                put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            val resolver = context.contentResolver
            // RELATIVE_PATH puts the entry under Pictures; a null from insert or from
            // openOutputStream throws and becomes null above.
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
            // PNG ignores the quality value of 100.
            resolver.openOutputStream(uri)!!.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return uri
        }
        @Suppress("DEPRECATION")
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
        val file = File(dir, name)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The scan lets the gallery list the new file; it runs asynchronously with no callback.
        MediaScannerConnection.scanFile(context, arrayOf(file.path), arrayOf("image/png"), null)
        return Uri.fromFile(file)
    }
}
