/*
 * Common contract through which each notification style posts a MessageObject.
 */
package com.garnomex.biz.push.message.render

import android.content.Context
import com.garnomex.biz.push.message.MessageObject

interface MessageRenderer {
    fun render(context: Context, messageObject: MessageObject, from: Int, extra: String?, showWindow: Boolean)
}
