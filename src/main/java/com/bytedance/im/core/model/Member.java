package com.bytedance.im.core.model;

/**
 * One member of an IM conversation: the conversation and the user.
 */
public class Member {
    private final String conversationId;
    private final long uid;

    public Member(String conversationId, long uid) {
        this.conversationId = conversationId;
        this.uid = uid;
    }

    public String getConversationId() {
        return conversationId;
    }

    public long getUid() {
        return uid;
    }
}
