/*
 * Snapshot of the stranger box: the total unread count plus the most recent stranger conversation,
 * held in public mutable fields.
 */
package com.bytedance.im.core.stranger;

import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.Message;

public class StrangerBox {
    public int totalUnread;
    public Conversation latestConversation;

    public StrangerBox(int totalUnread, Conversation latestConversation) {
        this.totalUnread = totalUnread;
        this.latestConversation = latestConversation;
    }

    /**
     * Builds a log-friendly string with ids only; the conversation id stays null and the message
     * id stays -1 when there is no latest conversation or it has no last message.
     */
    public String describe() {

        String cid = null;
        long msgId = -1;
        if (latestConversation != null) {
            cid = latestConversation.getConversationId();
            Message latestMsg = latestConversation.getLastMessage();
            if (latestMsg != null) {
                msgId = latestMsg.getMsgId();
            }
        }
        return "StrangerBox{" +
                "totalUnread=" + totalUnread +
                ", latestConversation=" +
                cid +
                ", latestMessageId=" + msgId +
                '}';
    }
}
