/*
 * Checks and requests runtime permissions. hasPermissions is true only when every listed
 * permission is granted, and is true for an empty list. The request helpers suspend until the
 * prompt is answered, check again, and run onGranted only if all the requested permissions are now
 * held.
 */
package com.norvivel.zysx.manager

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.norvivel.zysx.App
import com.norvivel.zysx.permission.requestPermissions

object PermissionManager {

    val instance: PermissionManager get() = this

    /**
     * This uses App.getContext, so it works without an activity but only after App.onCreate has
     * run.
     */
    fun hasPermissions(vararg permissions: String): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(App.getContext(), it) == PackageManager.PERMISSION_GRANTED
    }

    /** Asks for the camera, then runs onGranted if it was given. */
    suspend fun requestCameraPermission(activity: FragmentActivity, onGranted: () -> Unit) =
        request(activity, onGranted, Manifest.permission.CAMERA)

    /** Asks for the location, then runs onGranted if it was given. */
    suspend fun requestLocationPermission(activity: FragmentActivity, onGranted: () -> Unit) =
        request(activity, onGranted, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    private suspend fun request(activity: FragmentActivity, onGranted: () -> Unit, vararg permissions: String) {
        requestPermissions(activity, *permissions)
        // When everything is already held, the request returns at once and onGranted runs without
        // showing a prompt.
        if (hasPermissions(*permissions)) onGranted()
    }
}
