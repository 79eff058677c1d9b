package com.bytedance.im.core.model;

/**
 * One message of the IM kit: its id, the conversation it belongs to, type, content, who sent it,
 * when, its send status (0 and 1 sending, 2 sent, 3 failed) and whether it was recalled. Built
 * with {@link Builder} before it is sent.
 */
public class Message {

    private long msgId;
    private String conversationId;
    private int msgType;
    private String content;
    private long sender;
    private boolean self;
    private long createdAt;
    private int msgStatus;
    private boolean recalled;

    public long getMsgId() {
        return msgId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public long getSender() {
        return sender;
    }

    public boolean isSelf() {
        return self;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public boolean isRecalled() {
        return recalled;
    }

    /** A message the current user writes into a conversation. */
    public static class Builder {
        private final Message message = new Message();

        public Builder setConversation(Conversation conversation) {
            message.conversationId = conversation == null ? null : conversation.getConversationId();
            return this;
        }

        public Builder setMsgType(int msgType) {
            message.msgType = msgType;
            return this;
        }

        public Builder setContent(String content) {
            message.content = content;
            return this;
        }

        public Message build() {
            message.self = true;
            message.createdAt = System.currentTimeMillis();
            return message;
        }
    }

    void markSent(long msgId, long sender) {
        this.msgId = msgId;
        this.sender = sender;
        this.msgStatus = 2;
    }
}
