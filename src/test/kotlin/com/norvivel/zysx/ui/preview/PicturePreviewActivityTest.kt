/*
 * Robolectric test of the picture preview. The screen pages through the local files in the list
 * extra and saves the shown picture to the media store. It finishes when the list is missing or
 * empty. picture writes a solid-color PNG into the cache directory and returns its path.
 */
package com.norvivel.zysx.ui.preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import harness.idleUntil
import harness.startBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PicturePreviewActivityTest {

    /**
     * Fill color of the second picture, checked again in the saved bytes.
     */
    private val BLUE = 0xFF3B7BE5.toInt()

    private fun picture(name: String, color: Int): String {
        val file = File(ApplicationProvider.getApplicationContext<android.app.Application>().cacheDir, name)
        // An 8x8 bitmap in one color, so any pixel identifies the picture.
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    @Test
    fun pagesAndSavesTheShownPicture() {
        startBackend()
        val list = arrayListOf(picture("a.png", 0xFFE5483B.toInt()), picture("b.png", BLUE))
        // Index 5 is past the end of the two-item list, and the screen still opens on the first
        // picture as "1/2".
        val intent = Intent().putExtra("list", list).putExtra("index", 5)
        val activity = Robolectric.buildActivity(PicturePreviewActivity::class.java, intent).setup().get()
        val b = activity.binding
        assertEquals("1/2", b.tvIndex.text)
        b.viewPager2.setCurrentItem(1, false)
        assertEquals("2/2", b.tvIndex.text)

        val saved = ByteArrayOutputStream()
        // The saved picture is expected at this URI, so a stream registered here captures its
        // bytes.
        val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")
        shadowOf(activity.contentResolver).registerOutputStream(uri, saved)
        b.tvSavePic.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Saved to Pictures", ShadowToast.getTextOfLatestToast())
        val bytes = saved.toByteArray()
        // The saved pixel is blue, so the shown second picture was saved rather than the first.
        assertEquals(BLUE, BitmapFactory.decodeByteArray(bytes, 0, bytes.size).getPixel(0, 0))

        // A missing list and an empty list both finish the activity at once.
        for (empty in listOf(Intent(), Intent().putExtra("list", arrayListOf<String>()))) {
            assertTrue(Robolectric.buildActivity(PicturePreviewActivity::class.java, empty).setup().get().isFinishing)
        }
    }
}
