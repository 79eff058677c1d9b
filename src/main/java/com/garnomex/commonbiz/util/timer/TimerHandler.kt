/*
 * Delivers MSG_TICK messages on its Looper back to BcyTimer.tick and ignores any other or null
 * message.
 */
package com.garnomex.commonbiz.util.timer

import android.os.Handler
import android.os.Message

class TimerHandler : Handler() {
    override fun handleMessage(msg: Message?) {
        var tick = false
        if (msg != null) {
            if (msg.what == BcyTimer.MSG_TICK) {
                tick = true
            }
        }
        if (tick) {
            BcyTimer.tick()
        }
    }
}
