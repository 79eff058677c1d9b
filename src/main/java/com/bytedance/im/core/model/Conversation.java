package com.bytedance.im.core.model;

/**
 * One conversation of the IM kit: its id and its latest message.
 */
public class Conversation {

    private String conversationId;
    private Message lastMessage;

    public String getConversationId() {
        return conversationId;
    }

    public Message getLastMessage() {
        return lastMessage;
    }
}
