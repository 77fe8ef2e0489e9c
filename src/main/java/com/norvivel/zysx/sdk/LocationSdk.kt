/*
 * Picks the first enabled provider, network before GPS, and hands onFix the cached fix if one
 * exists. It then registers a listener on the main looper that removes itself after the first
 * fresh location. A lifecycle observer removes the same listener on ON_DESTROY, so onFix can run
 * zero, one or two times.
 */
package com.norvivel.zysx.sdk

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * One location fix over the platform's LocationManager: the last known location at once, then a
 * fresh one when it comes. Listening stops with the fix or when the activity is destroyed. The
 * caller holds the location permission before start().
 */
class LocationSdk(private val activity: FragmentActivity, private val onFix: (Location?) -> Unit) {

    @SuppressLint("MissingPermission")
    fun start() {
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Example: with network off and GPS on, the provider is GPS; with both off, onFix(null)
        // runs once and nothing is registered.
        val provider = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            .firstOrNull { manager.isProviderEnabled(it) }
        if (provider == null) {
            onFix(null)
            return
        }
        manager.getLastKnownLocation(provider)?.let(onFix)
        val listener = object : LocationListener {
            override fun onLocationChanged(location: Location) {
                manager.removeUpdates(this)
                onFix(location)
            }
        }
        // Zero time and zero distance ask for the next fix as soon as it comes, and the callbacks
        // arrive on the main looper, so onFix runs on the main thread.
        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) manager.removeUpdates(listener)
        })
    }
}
