/*
 * Gives empty bodies to the conversation callbacks marked @Override and to several member
 * callbacks, so a subclass overrides only the events it needs. The class is abstract, so it is
 * always used through a subclass.
 */
package com.bytedance.im.core.model;

import java.util.List;

public abstract class EmptyConversationListener implements ConversationModelListener {

    /**
     * Default of zero, so callers see no pending items unless a subclass overrides it.
     */
    public int getPendingCount() {
        return 0;
    }

    @Override
    public void onConversationAdded(Conversation conversation) {

    }

    @Override
    public void onConversationUpdated(Conversation conversation, int order) {

    }

    public void onMemberCountChanged(String conversationId, int memberCount) {

    }

    public void onMembersChanged(String conversationId, int memberCount, List<Long> uids) {

    }

    public void onMembersAdded(String conversationId, List<Member> members) {

    }

    public void onMembersRemoved(List<Member> members) {

    }

    @Override
    public void onConversationRemoved(Conversation conversation) {

    }

    public void onMembersUpdated(List<Member> members) {

    }

    @Override
    public void onConversationChanged(Conversation conversation) {

    }

    public void onMembersLeft(List<Member> members) {

    }

    @Override
    public void onConversationDeleted(Conversation conversation) {

    }
}
