/*
 * Reads the ANDROID_ID, giving "" when the platform returns none. It also judges from build
 * strings whether the app runs on a real device: true unless a listed emulator marker matches.
 */
package com.norvivel.zysx.utils

import android.os.Build
import android.provider.Settings
import com.norvivel.zysx.App

object DeviceHelper {

    fun deviceId(): String =
        Settings.Secure.getString(App.getContext().contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun isPhysicalDevice(): Boolean =
        !(Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric") ||
            Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu"))
}
