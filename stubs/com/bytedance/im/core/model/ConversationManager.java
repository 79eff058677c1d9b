package com.bytedance.im.core.model;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.client.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM SDK's conversation manager (not served by any registry). No IM server is
 * reached here: the conversations live in this process. getOrCreateConversation finds the
 * one-to-one conversation of an inbox with a user, or starts it; the list model {@link k} and the
 * message sender {@link MessageExtUpdater} work on the same conversations and tell the list's
 * listener what changed.
 */
public class ConversationManager {
    private static final ConversationManager INSTANCE = new ConversationManager();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<ConversationMapListener> listeners = new ArrayList<>();

    public static ConversationManager getInstance() {
        return INSTANCE;
    }

    public static ConversationManager inst() {
        return INSTANCE;
    }

    /**
     * Members the server confirmed: each held conversation gains the users it lacks, and the
     * listeners hear its members.
     */
    public void onUpdateMembers(List<Member> members) {
        Map<String, List<Member>> byConversation = new LinkedHashMap<>();
        for (Member member : members) {
            List<Member> list = byConversation.get(member.getConversationId());
            if (list == null) {
                list = new ArrayList<>();
                byConversation.put(member.getConversationId(), list);
            }
            list.add(member);
        }
        for (Map.Entry<String, List<Member>> entry : byConversation.entrySet()) {
            Conversation conversation = getConversation(entry.getKey());
            if (conversation == null) {
                continue;
            }
            synchronized (this) {
                for (Member member : entry.getValue()) {
                    if (!conversation.getMemberIds().contains(member.getUid())) {
                        conversation.getMemberIds().add(member.getUid());
                    }
                }
            }
            for (ConversationMapListener listener : listeners()) {
                listener.onMembersChanged(entry.getKey(), entry.getValue());
            }
        }
    }

    /** The current user's id as the app's bridge tells the SDK; 0 while none is set. */
    static long selfUid() {
        ClientManager client = ClientManager.getInstance();
        return client.getBridge() == null ? 0 : client.getBridge().getUid();
    }

    public void getOrCreateConversation(int inboxType, long uid, Map<String, String> ext, ResultCallback<Conversation> callback) {
        long self = selfUid();
        String id = inboxType + ":" + Math.min(self, uid) + ":" + Math.max(self, uid);
        Conversation conversation;
        boolean created = false;
        synchronized (this) {
            conversation = conversations.get(id);
            if (conversation == null) {
                List<Long> members = self > 0 ? Arrays.asList(self, uid) : Collections.singletonList(uid);
                conversation = new Conversation(id, inboxType, members);
                conversations.put(id, conversation);
                created = true;
            }
        }
        if (created) {
            for (ConversationMapListener listener : listeners()) {
                listener.onConversationAdded(conversation);
            }
        }
        if (callback != null) {
            callback.onSuccess(conversation);
        }
    }

    public synchronized Conversation getConversation(String conversationId) {
        return conversations.get(conversationId);
    }

    synchronized List<Conversation> list() {
        return new ArrayList<>(conversations.values());
    }

    synchronized Map<String, Conversation> map() {
        return new LinkedHashMap<>(conversations);
    }

    synchronized Conversation remove(String conversationId) {
        return conversations.remove(conversationId);
    }

    synchronized void addListener(ConversationMapListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    synchronized void removeListeners() {
        listeners.clear();
    }

    synchronized List<ConversationMapListener> listeners() {
        return new ArrayList<>(listeners);
    }
}
