package com.bytedance.im.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One message of the IM kit: its id, the conversation it belongs to, type, content, who sent it,
 * when, its send status (0 and 1 sending, 2 sent, 3 failed) and whether it was recalled; its uuid,
 * attachments and the extra values the server (ext) and this client (localExt) keep on it. Built
 * with {@link Builder} (or its renamed form {@link a_2}) before it is sent.
 */
public class Message implements Cloneable {

    private long msgId;
    private String conversationId;
    private int msgType;
    private String content;
    private long sender;
    private boolean self;
    private long createdAt;
    private int msgStatus;
    private boolean recalled;
    private int messageStatus;
    private String uuid = UUID.randomUUID().toString();
    private List<Attachment> attachments = new ArrayList<>();
    private Map<String, String> ext = new HashMap<>();
    private Map<String, String> localExt = new HashMap<>();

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

    void setRecalled(boolean recalled) {
        this.recalled = recalled;
    }

    /** The server side state of the message (0 while it is normal). */
    public int getMessageStatus() {
        return messageStatus;
    }

    public String getUuid() {
        return uuid;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public Map<String, String> getExt() {
        return ext;
    }

    public Map<String, String> getLocalExt() {
        return localExt;
    }

    public void setLocalExt(Map<String, String> localExt) {
        this.localExt = new HashMap<>(localExt);
    }

    public String getExtValue(String key) {
        return ext.get(key);
    }

    public String getLocalExtValue(String key) {
        return localExt.get(key);
    }

    /** A copy that the list can hold while this message changes; attachments are shared. */
    @Override
    public Message clone() {
        try {
            return (Message) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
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

    /** The renamed form of {@link Builder} that the message screens use. */
    public static class a_2 {
        private final Builder builder = new Builder();

        public a_2 a(Conversation conversation) {
            builder.setConversation(conversation);
            return this;
        }

        public a_2 a(int msgType) {
            builder.setMsgType(msgType);
            return this;
        }

        public a_2 a(String content) {
            builder.setContent(content);
            return this;
        }

        public Message a() {
            return builder.build();
        }
    }

    void markSent(long msgId, long sender) {
        this.msgId = msgId;
        this.sender = sender;
        this.msgStatus = 2;
    }
}
