/*
 * Suspends the caller until a runtime permission prompt is answered, registering a result callback
 * under a fresh registry key for each request.
 */
package com.norvivel.zysx.permission

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import com.norvivel.zysx.manager.PermissionManager
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume

/**
 * This counter gives every request its own key, such as permissions#1 and then permissions#2, so
 * concurrent requests do not collide in the registry.
 */
private val requestCount = AtomicInteger()

/**
 * Asks for the permissions not yet held and returns once the user has answered, whatever the
 * answer. Works after onCreate, as it registers with the activity's result registry directly.
 */
suspend fun requestPermissions(activity: FragmentActivity, vararg permissions: String) {
    if (PermissionManager.hasPermissions(*permissions)) return
    suspendCancellableCoroutine<Unit> { continuation ->
        val key = "permissions#" + requestCount.incrementAndGet()
        val launcher = activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) {
            // The callback resumes the caller only while it is still waiting, so a result that
            // arrives after cancellation is ignored.
            if (continuation.isActive) continuation.resume(Unit)
        }
        // Cancelling the caller unregisters the launcher, which drops its callback from the
        // activity's registry.
        continuation.invokeOnCancellation { launcher.unregister() }
        launcher.launch(arrayOf(*permissions))
    }
}
