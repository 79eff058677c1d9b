package com.bytedance.im.core.model;

import com.bytedance.im.core.proto.ConversationType;

import java.util.ArrayList;
import java.util.List;

/**
 * One conversation of the IM kit: its id, inbox, members, latest message, unread count, whether
 * it is stuck to the top, its unsent draft, its core info (null until the server sends one) and
 * when it last changed.
 */
public class Conversation {

    private String conversationId;
    private int inboxType;
    private final List<Long> memberIds = new ArrayList<>();
    private Message lastMessage;
    private long unreadCount;
    private boolean stickTop;
    private String draftContent;
    private long draftTime;
    private long updatedTime;
    private ConversationCoreInfo coreInfo;
    private long conversationShortId;
    private int conversationType = ConversationType.ONE_TO_ONE_CHAT.getValue();
    private boolean local = true;

    public Conversation() {
    }

    public Conversation(String conversationId, int inboxType, List<Long> memberIds) {
        this.conversationId = conversationId;
        this.inboxType = inboxType;
        this.memberIds.addAll(memberIds);
        this.updatedTime = System.currentTimeMillis();
    }

    public String getConversationId() {
        return conversationId;
    }

    public int getInboxType() {
        return inboxType;
    }

    public List<Long> getMemberIds() {
        return memberIds;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
        this.updatedTime = System.currentTimeMillis();
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isStickTop() {
        return stickTop;
    }

    public void setStickTop(boolean stickTop) {
        this.stickTop = stickTop;
    }

    public String getDraftContent() {
        return draftContent;
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setDraft(String draftContent, long draftTime) {
        this.draftContent = draftContent;
        this.draftTime = draftTime;
    }

    public ConversationCoreInfo getCoreInfo() {
        return coreInfo;
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    /** The server's short id of the conversation; 0 while only this device knows it. */
    public long getConversationShortId() {
        return conversationShortId;
    }

    /** A {@link ConversationType} number; a new conversation is one-to-one. */
    public int getConversationType() {
        return conversationType;
    }

    /** True while the conversation was only created on this device, and no server has answered for it. */
    public boolean isLocal() {
        return local;
    }
}
