/*
 * Fallback renderer that hands the whole message to a new MessageShowHandler instead of
 * NotificationHelper.
 */
package com.garnomex.biz.push.message.render

import android.content.Context
import com.garnomex.biz.push.message.MessageObject
import com.garnomex.biz.push.message.MessageShowHandler

class DefaultRenderer : MessageRenderer {
    override fun render(context: Context, messageObject: MessageObject, from: Int, extra: String?, showWindow: Boolean) {
        // Of the renderers shown, only this one forwards showWindow; the others ignore it.
        MessageShowHandler().showMessage(context, messageObject, from, extra, showWindow)
    }
}
