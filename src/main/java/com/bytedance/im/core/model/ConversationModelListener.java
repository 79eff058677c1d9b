/*
 * Callback contract that ConversationModel both implements and forwards to. It covers conversation
 * lifecycle and change events, member list and membership changes, and read-status changes, plus
 * getUnreadCount, which ConversationModel answers with 0 when no listener is set.
 */
package com.bytedance.im.core.model;

import java.util.List;

public interface ConversationModelListener {
    void onConversationDeleted(Conversation conversation);

    void onConversationUpdated(Conversation conversation, int operatorType);

    void onConversationRemoved(Conversation conversation);

    void onConversationAdded(Conversation conversation);

    void onConversationChanged(Conversation conversation);

    void onMembersChanged(String conversationId, List<Member> members);

    void onMemberListLoaded(List<Member> memberList);

    void onMemberAdded(List<Member> members);

    void onMemberRemoved(List<Member> members);

    int getUnreadCount();

    void onStatusChangedWithIds(String conversationId, int readTag, List<Long> ids);

    void onStatusChanged(String conversationId, int readTag);
}
