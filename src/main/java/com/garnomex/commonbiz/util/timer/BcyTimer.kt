/*
 * Runs one shared once-a-second tick and fans it out to listeners. start sends the first MSG_TICK,
 * and TimerHandler passes it back to tick. tick notifies the listeners and re-posts the message
 * one second later, so the loop never stops.
 */
package com.garnomex.commonbiz.util.timer

import android.util.Log
import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.CommonBizSettings
import com.garnomex.lib.base.App
import com.bytedance.common.utility.collection.d

object BcyTimer {//App里使用的定照定时器

    const val TAG = "BcyTimer"

    const val MSG_TICK = 1002333

    private var started: Boolean = false

    /**
     * The handler is built on first use, and Handler() binds it to that thread's Looper, so ticks
     * run on the thread that first calls start.
     */
    private val handlerLazy = lazy { TimerHandler() }

    private val handler by handlerLazy

    private val listeners = d<TimerListener>()

    fun start() {
        if (started) {
            return
        }
        // The disabled setting is read only here; once started, the loop keeps running.
        if (BcySettings.get(CommonBizSettings::class.java).isTimerDisabled()) {
            return
        }
        handler.sendEmptyMessage(MSG_TICK)
        started = true
    }

    fun tick() {
        if (App.debug()) {
            Log.d(TAG, "bcyTimer tick")
        }
        //notify
        listeners.forEach {
            it.onTick()
        }
        handler.sendEmptyMessageDelayed(MSG_TICK, 1000)
    }

    fun addListener(listener: TimerListener) {
        listeners.a(listener)
    }

    fun removeListener(listener: TimerListener) {
        listeners.b(listener)
    }
}
