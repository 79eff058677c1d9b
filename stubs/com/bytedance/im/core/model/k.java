package com.bytedance.im.core.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the IM SDK's conversation list model (not served by any registry), under the
 * renamed name its callers use: one per process over {@link ConversationManager}'s conversations.
 * a(listener) registers the list's listener, c() loads (the listener gets the whole map), e() gives
 * the list (stuck to the top first, then the latest changed first), a(id) gives one, c(id) marks
 * one read (no unread left), b(id) deletes one with its messages, b() drops the listeners.
 */
public class k {
    private static final k INSTANCE = new k();

    public static k a() {
        return INSTANCE;
    }

    public void a(ConversationMapListener listener) {
        ConversationManager.getInstance().addListener(listener);
    }

    public void b() {
        ConversationManager.getInstance().removeListeners();
    }

    public void c() {
        ConversationManager manager = ConversationManager.getInstance();
        for (ConversationMapListener listener : manager.listeners()) {
            listener.onMapLoaded(manager.map());
        }
    }

    public Conversation a(String conversationId) {
        return ConversationManager.getInstance().getConversation(conversationId);
    }

    public void c(String conversationId) {
        ConversationManager manager = ConversationManager.getInstance();
        Conversation conversation = manager.getConversation(conversationId);
        if (conversation == null || conversation.getUnreadCount() == 0) {
            return;
        }
        conversation.setUnreadCount(0);
        for (ConversationMapListener listener : manager.listeners()) {
            listener.onConversationChanged(conversation);
        }
    }

    public List<Conversation> e() {
        List<Conversation> list = new ArrayList<>(ConversationManager.getInstance().list());
        Collections.sort(list, (left, right) -> {
            if (left.isStickTop() != right.isStickTop()) {
                return left.isStickTop() ? -1 : 1;
            }
            return Long.compare(right.getUpdatedTime(), left.getUpdatedTime());
        });
        return list;
    }

    public void b(String conversationId) {
        ConversationManager manager = ConversationManager.getInstance();
        Conversation removed = manager.remove(conversationId);
        if (removed == null) {
            return;
        }
        as.forget(conversationId);
        for (ConversationMapListener listener : manager.listeners()) {
            listener.onConversationDeleted(removed);
        }
    }
}
