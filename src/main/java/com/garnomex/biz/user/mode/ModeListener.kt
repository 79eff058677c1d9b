/*
 * Listens for mode changes and keeps a set of ModeCallback instances.
 */
package com.garnomex.biz.user.mode

interface ModeListener {

    fun onModeChanged(mode: Int)

    fun addCallback(callback: ModeCallback?)

    fun removeCallback(callback: ModeCallback?)
}
