/*
 * Shows a message's formatted time only when MessageUtils finds a large gap since the previous
 * message, and hides the label otherwise.
 */
package com.garnomex.biz.message.detail.view

import android.view.View
import android.widget.TextView
import com.garnomex.biz.message.util.MessageUtils

class TimeLabel {

    companion object {
        fun bindTimeLabel(timeTv: TextView, lastTs: Long, currentTs: Long) {
            if (MessageUtils.isTimeGapLarge(lastTs, currentTs)) {
                timeTv.visibility = View.VISIBLE
                // The label shows this message's time, not the previous one's.
                timeTv.text = MessageUtils.formatTime(currentTs)
            } else {
                timeTv.visibility = View.GONE
            }
        }
    }
}
