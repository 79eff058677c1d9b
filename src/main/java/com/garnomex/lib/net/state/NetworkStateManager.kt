/*
 * Tracks whether the network is available and calls its listeners each time availability goes from
 * false to true. Listeners are kept weakly in one list, guarded by locking on that list. The first
 * call to register also installs a single broadcast receiver on the application context, and every
 * later connectivity broadcast goes through onConnectivityChanged. After each rise, the manager
 * prunes listeners that were collected or that returned false.
 */
package com.garnomex.lib.net.state

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.bytedance.common.utility.NetworkUtils
import com.garnomex.lib.base.App
import java.lang.ref.WeakReference

/**
 * Watches connectivity broadcasts and tells the registered listeners (held weakly, so views may
 * register themselves) each time the network goes from unavailable to available.
 */
object NetworkStateManager {

    private val listeners = ArrayList<WeakReference<NetworkStateListener>>()
    private var receiverRegistered = false
    private var lastAvailable = true

    @JvmStatic
    fun isNetworkAvailable(): Boolean = NetworkUtils.isNetworkAvailable(App.context())

    @JvmStatic
    fun register(listener: NetworkStateListener) {
        synchronized(listeners) {
            // Listeners are matched by identity, so registering the same listener twice keeps a
            // single entry, and it is called once per rise.
            if (listeners.none { it.get() === listener }) listeners.add(WeakReference(listener))
        }
        if (!receiverRegistered) {
            receiverRegistered = true
            // The current state is seeded before the receiver is installed, so a broadcast that
            // only repeats the state already known does not count as a rise.
            lastAvailable = isNetworkAvailable()
            App.context().registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    onConnectivityChanged(isNetworkAvailable())
                }
            }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    private fun onConnectivityChanged(available: Boolean) {
        // Only a false-to-true change counts: if the last state was false and the new one is true,
        // the listeners run; true followed by true, or any change to false, only records the
        // state.
        val becameAvailable = available && !lastAvailable
        lastAvailable = available
        if (!becameAvailable) return
        // The callbacks run on a snapshot outside the lock, so a listener can register another one
        // during its callback.
        val current = synchronized(listeners) { listeners.mapNotNull { it.get() } }
        val dropped = current.filter { !it.onNetworkAvailable() }
        // This drops collected references and listeners that returned false; listeners added
        // during the callbacks stay.
        synchronized(listeners) { listeners.removeAll { it.get() == null || dropped.contains(it.get()) } }
    }
}
