/*
 * Mutable value holder that pairs a conversation id with a message, its conversation core info, a
 * summary text, a count, a type code, an extra string and a sequence number, read and written
 * through plain accessors that apply no checks.
 */
package com.bytedance.im.core.f.conversation;

import com.bytedance.im.core.client.IMEnum;
import com.bytedance.im.core.model.ConversationCoreInfo;
import com.bytedance.im.core.model.Message;

public class ConversationMessageInfo {
    /**
     * The fields are package-private, so code in this package can read or write them directly
     * without the accessors.
     */
    String conversationId;
    /**
     * Starts at IMEnum.InfoType.DEFAULT; every other field keeps the Java default (null, 0 or 0L)
     * until a setter runs.
     */
    int type = IMEnum.InfoType.DEFAULT;
    String summary;
    int count;
    Message message;
    ConversationCoreInfo conversationInfo;
    String extra;
    long sequence;

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ConversationCoreInfo getConversationInfo() {
        return conversationInfo;
    }

    public void setConversationInfo(ConversationCoreInfo conversationInfo) {
        this.conversationInfo = conversationInfo;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
