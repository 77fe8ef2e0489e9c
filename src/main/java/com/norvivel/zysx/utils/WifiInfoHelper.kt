/*
 * Reads the installed version name and the BSSID of the connected Wi-Fi, each "" when unavailable.
 */
package com.norvivel.zysx.utils

import android.content.Context
import android.net.wifi.WifiManager
import com.norvivel.zysx.App

object WifiInfoHelper {

    fun appVersion(): String {
        val context = App.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }

    /** The BSSID of the connected Wi-Fi, or "" when there is none or it is hidden. */
    @Suppress("DEPRECATION")
    fun getBssid(): String {
        val wifi = App.getContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        val bssid = wifi?.connectionInfo?.bssid
        // This fixed address is returned as "", like a missing BSSID.
        return if (bssid == null || bssid == "02:00:00:00:00:00") "" else bssid
    }
}
