/*
 * Each @Subscribe method takes one comment event type from EventBus and hands it unchanged to
 * EventBusProxy.onEvent. The four types are a like flag, a comment deletion, an added reply and a
 * removed reply, the same four that CommentContentDelegate.onGlobalEvent handles. ThreadMode.MAIN
 * delivers them on the main thread.
 */
package com.calvito.bcywebview.base.view.dialog.comment

import com.garnomex.commonbiz.service.model.CommentPayload
import com.garnomex.commonbiz.service.model.ItemCommentPayload
import com.garnomex.commonbiz.service.model.NamedFlag
import com.garnomex.commonbiz.service.model.ReplyCommentPayload
import com.garnomex.lib.list.EventBusProxy
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CommentEventSubscriber : EventBusProxy() {

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLikeEvent(event: NamedFlag) {
        super.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteEvent(event: ItemCommentPayload) {
        super.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddReplyEvent(event: ReplyCommentPayload) {
        super.onEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRemoveReplyEvent(event: CommentPayload) {
        super.onEvent(event)
    }
}
