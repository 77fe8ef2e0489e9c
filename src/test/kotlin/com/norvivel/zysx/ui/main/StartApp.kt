/*
 * Starts the app, renders its first screen and prints the texts on it; it makes no assertions.
 */
package com.norvivel.zysx.ui.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView
import com.norvivel.zysx.ui.home.all
import harness.startBackend
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The README's Start command (`mvn -B test -Dtest=StartApp`; surefire runs it only when named):
 * the backend stand-in on 127.0.0.1, then App and the launcher activity as Android starts them.
 * Saves the first screen to target/start-screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        startBackend()
        val root = launchApp().window.decorView
        // One more second of main-looper time lets delayed posts run before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // xhdpi is two pixels per dp, so a decor view filling the 360x640 dp screen is 720x1280
        // pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so quality 100 changes nothing. The path is relative to the working
        // directory.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The first screen, saved to target/start-screen.png, shows:")
        // Prints only shown, non-blank TextViews, in depth-first order.
        root.all().filter { it is TextView && it.isShown && it.text.isNotBlank() }.forEach { println("  " + (it as TextView).text) }
    }
}
