/*
 * Callback BcyTimer invokes on every tick, roughly once per second.
 */
package com.garnomex.commonbiz.util.timer

interface TimerListener {
    fun onTick()
}
