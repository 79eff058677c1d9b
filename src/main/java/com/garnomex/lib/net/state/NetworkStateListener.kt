package com.garnomex.lib.net.state

/**
 * Told by NetworkStateManager when the network comes back. Returning false unregisters the
 * listener; true keeps it for the next time.
 */
interface NetworkStateListener {
    fun onNetworkAvailable(): Boolean
}
