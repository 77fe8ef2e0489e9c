/*
 * select launches the system content picker through the activity's result registry and suspends
 * until the result comes. It then copies each chosen picture into the cache folder on the IO
 * dispatcher, as a JPEG when compression is asked for.
 */
package com.norvivel.zysx.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.coroutines.resume

/**
 * Picks pictures with the system picker and copies them into the app's cache folder.
 */
object SelectPictureUtils {

    /**
     * Up to [max] pictures, or null when none was picked. [withCamera] has no effect: the system
     * picker offers no camera. With [isCompress] each copy is re-encoded as a JPEG.
     */
    suspend fun select(activity: FragmentActivity, max: Int, withCamera: Boolean, isCompress: Boolean): List<File>? {
        // Subclasses the contract only to add EXTRA_ALLOW_MULTIPLE, which is true when max is
        // above 1.
        val contract = object : ActivityResultContracts.GetMultipleContents() {
            override fun createIntent(context: Context, input: String): Intent =
                super.createIntent(context, input).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1)
        }
        val uris = suspendCancellableCoroutine<List<Uri>> { cont ->
            lateinit var launcher: ActivityResultLauncher<String>
            // Registering on the registry directly works even after the activity has started, but
            // needs the manual unregister done in the callback and on cancellation. lateinit lets
            // the callback refer to its own launcher.
            launcher = activity.activityResultRegistry.register("select_picture", contract) {
                launcher.unregister()
                cont.resume(it)
            }
            cont.invokeOnCancellation { launcher.unregister() }
            launcher.launch("image/*")
        }
        // A dismissed picker delivers an empty list, which becomes null.
        if (uris.isEmpty()) return null
        return withContext(Dispatchers.IO) {
            // take(max) caps a larger selection. The milliseconds and index in each name keep the
            // files of one call apart, e.g. picked_<ms>_0 and picked_<ms>_1.
            uris.take(max).mapIndexed { i, uri -> copy(activity, uri, File(activity.cacheDir, "picked_${System.currentTimeMillis()}_$i"), isCompress) }
        }
    }

    private fun copy(context: Context, uri: Uri, file: File, isCompress: Boolean): File {
        // A stream that cannot be opened throws here, and select ends with that exception.
        context.contentResolver.openInputStream(uri)!!.use { input ->
            file.outputStream().use { output ->
                if (isCompress) BitmapFactory.decodeStream(input).compress(Bitmap.CompressFormat.JPEG, 80, output)
                else input.copyTo(output)
            }
        }
        return file
    }
}
