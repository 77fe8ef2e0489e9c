/*
 * Drives the QR scanner screen through its album button using generated pictures. picture draws a
 * 240 by 240 QR code, or an all-white image, into a PNG under the screen's cache dir. pick taps
 * the button, waits for the ACTION_GET_CONTENT request and answers it with that file's Uri. A
 * picture the app recognizes ends the screen with its text under CameraScan.SCAN_RESULT, which
 * ScanResultHandler turns into a BusinessPayActivity start; any other picture only shows a toast.
 * The camera permission is granted before every test so the screen can open.
 */
package com.norvivel.zysx.ui.qrcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.king.zxing.CameraScan
import com.norvivel.zysx.ui.mine.ScanResultHandler
import com.norvivel.zysx.ui.pay.BusinessPayActivity
import com.norvivel.zyyd.R
import harness.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomCaptureActivityTest {

    /** Mine opens the scanner once the camera permission is granted. */
    @Before
    fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)

    /** A PNG file holding [text] as a QR code, or a blank picture when [text] is null. */
    private fun picture(dir: File, text: String?): File {
        // Null text gives a null matrix, so every pixel below reads as not set and the image stays
        // white.
        val matrix = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 240, 240) }
        val bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
        // Module (x, y) of the 240 by 240 matrix maps to pixel (x, y) one to one: set modules
        // become black, the rest white.
        for (x in 0 until 240) for (y in 0 until 240) bitmap.setPixel(x, y, if (matrix?.get(x, y) == true) Color.BLACK else Color.WHITE)
        // The name comes from text.hashCode(), so each text gets its own file; for null, Kotlin's
        // hashCode gives 0.
        return File(dir, "qr-${text.hashCode()}.png").also { f -> f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) } }
    }

    /** Taps the album button and hands the picker's answer back to the screen. */
    private fun pick(capture: CustomCaptureActivity, file: File) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // past the button's double-tap guard
        capture.findViewById<View>(R.id.iv_gallery).performClick()
        var request: Intent? = null
        // The click may be handled after a later looper turn, so the started-activity queue is
        // polled each round and request keeps the last intent seen.
        idleUntil { request = shadowOf(capture).nextStartedActivityForResult?.intent; request?.action == Intent.ACTION_GET_CONTENT }
        // The result is handed back under the request that was started, so the screen's result
        // callback sees the picked file.
        shadowOf(capture).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun galleryCodeOpensBusinessPay() {
        val capture = Robolectric.buildActivity(CustomCaptureActivity::class.java).setup().get()
        pick(capture, picture(capture.cacheDir, "qqbl:shop-1001"))
        // The screen ends with finish() once the picture is handled, so the test waits for
        // isFinishing before reading the result.
        idleUntil { capture.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(capture).resultCode)
        val text = shadowOf(capture).resultIntent.getStringExtra(CameraScan.SCAN_RESULT)
        assertEquals("qqbl:shop-1001", text)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The handler is called directly with the decoded text; the start it makes is read from
        // host's shadow below, with the text passed on as the bcode extra.
        ScanResultHandler.instance.handle(text)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(BusinessPayActivity::class.java.name, started.component?.className)
        assertEquals("qqbl:shop-1001", started.getStringExtra("bcode"))
    }

    @Test
    fun otherPicturesKeepTheScreenOpen() {
        val capture = Robolectric.buildActivity(CustomCaptureActivity::class.java).setup().get()
        pick(capture, picture(capture.cacheDir, null))
        // A blank picture holds no code, so the screen shows the unrecognized-code string as a
        // toast.
        idleUntil { ShadowToast.getTextOfLatestToast() == capture.getString(R.string.unrecognized_qrcode) }
        pick(capture, picture(capture.cacheDir, "plain text"))
        // Decoded text that is not routed anywhere is shown back as the toast itself, and the
        // screen stays open.
        idleUntil { ShadowToast.getTextOfLatestToast() == "plain text" }
        assertEquals(false, capture.isFinishing)
    }
}
