/*
 * Callback contract with hooks for a player becoming ready, pausing and being released.
 */
package com.bytedance.awemeopen.infra.base.player

interface PlayerListener {
    fun onReady()

    fun onPause()

    fun onRelease()
}
