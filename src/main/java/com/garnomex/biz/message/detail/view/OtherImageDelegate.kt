/*
 * Sends image messages from other users to ReceivedImageViewHolder rows in the list.
 */
package com.garnomex.biz.message.detail.view

import android.view.LayoutInflater
import android.view.ViewGroup
import com.garnomex.biz.message.detail.model.MessageCard
import com.garnomex.lib.list.ListViewHolder
import com.garnomex.lib.list.SimpleDelegate
import com.bytedance.im.core.proto.MessageType

class OtherImageDelegate : SimpleDelegate<Any, ListViewHolder<Any>>() {

    /**
     * Every item must be a MessageCard; the cast fails for any other type.
     */
    override fun accept(data: Any, position: Long): Boolean = isOtherImage(data as MessageCard, position)

    /**
     * True only for image messages not sent by the current user; position has no effect on the
     * result.
     */
    fun isOtherImage(data: MessageCard, position: Long): Boolean {
        val messageType = data.message
        return (messageType != null && messageType.msgType == MessageType.MESSAGE_TYPE_IMAGE.value) &&
                (data.message != null && !data.message!!.isSelf)
    }

    /**
     * Widens the received-image holder to the generic holder type the delegate declares.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ListViewHolder<Any> =
        createViewHolder(inflater, parent) as ListViewHolder<Any>

    fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): ReceivedImageViewHolder =
        ReceivedImageViewHolder.create(inflater, parent)

}
