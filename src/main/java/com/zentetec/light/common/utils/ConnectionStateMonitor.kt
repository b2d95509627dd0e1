/*
 * Exposes the phone's active NetworkInfo as LiveData, listening for default-network changes only
 * while observed. onActive registers the callback, and onInactive or a direct unregisterMonitor
 * call removes it; each gain or loss of a network posts the current active info.
 */
package com.zentetec.light.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkInfo
import androidx.lifecycle.LiveData

/**
 * Network state as LiveData: while observed, every change of the default network posts the
 * phone's active NetworkInfo (null when there is none).
 */
class ConnectionStateMonitor(context: Context) : LiveData<NetworkInfo>() {

    private val mConnectivityManager =
        context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Pairs each registration with one unregistration, so unregisterMonitor can run repeatedly or
     * before onActive.
     */
    private var mRegistered = false

    private val mNetworkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Network callbacks arrive off the main thread, hence postValue rather than setValue.
            postValue(mConnectivityManager.activeNetworkInfo)
        }

        override fun onLost(network: Network) {
            // After a loss this reads whichever network is active now, or null when none remains.
            postValue(mConnectivityManager.activeNetworkInfo)
        }
    }

    override fun onActive() {
        super.onActive()
        if (!mRegistered) {
            mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback)
            mRegistered = true
        }
    }

    override fun onInactive() {
        super.onInactive()
        unregisterMonitor()
    }

    fun unregisterMonitor() {
        if (mRegistered) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback)
            mRegistered = false
        }
    }
}
