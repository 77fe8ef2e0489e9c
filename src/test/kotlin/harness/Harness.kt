/*
 * Holds shared startup and waiting helpers: startBackend starts BackendServer on the port of the
 * api.base.url system property, and idleUntil polls a condition between main looper runs.
 */
package harness

import backend.BackendServer
import org.robolectric.shadows.ShadowLooper
import java.net.URI

/** Starts the backend stand-in, with fresh state, at the port of the api.base.url setting. */
fun startBackend() {
    BackendServer.start(URI(System.getProperty("api.base.url")).port)
}

/** Runs the main looper until the condition holds, or fails after the timeout. */
fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting" }
        ShadowLooper.idleMainLooper()
        // The sleep lets work on other threads move on between looper runs.
        Thread.sleep(10)
    }
}
