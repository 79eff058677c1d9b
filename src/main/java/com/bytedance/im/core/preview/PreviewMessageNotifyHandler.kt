/*
 * Forwards new-preview-message notifications to every registered PreviewManager, calling each in
 * the order it was added.
 */
package com.bytedance.im.core.preview

import com.bytedance.im.core.internal.api.handler.BaseNotifyHandler
import com.bytedance.im.core.model.MessageContext
import com.bytedance.im.core.proto.IMCMD
import com.bytedance.im.core.proto.ResponseBody

object PreviewMessageNotifyHandler: BaseNotifyHandler(IMCMD.NEW_PREVIEW_MSG_NOTIFY.value) {
    var managers = ArrayList<PreviewManager>()

    public fun addManager(manager: PreviewManager) {
        managers.add(manager)
    }

    public fun removeManager(manager: PreviewManager) {
        managers.remove(manager)
    }

    /**
     * A reply without has_new_message_notify reaches no manager.
     */
    override fun dispatchNotify(type: Int, response: ResponseBody, traceStruct: MessageContext) {
        if (response.has_new_message_notify != null) {
            for (m in managers) {
                m.onNewMessageNotify(response.has_new_message_notify)
            }
        }
    }
}
