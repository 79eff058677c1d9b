package com.bytedance.im.core.model;

import com.bytedance.im.core.client.a.b;
import com.bytedance.im.core.client.callback.ResultCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's handle on one conversation (not served by any registry), under the
 * renamed name its callers use: a(top, callback) sticks the conversation to the top of the list or
 * takes it off; l.a(draft, id) keeps the conversation's unsent draft. The list's listener and the
 * conversation's own listeners (a(listener), {@link b_2}) hear each change; an unknown conversation
 * fails.
 */
public class l {
    private static final Map<String, List<b_2>> LISTENERS = new ConcurrentHashMap<>();
    private final String conversationId;

    public l(String conversationId) {
        this.conversationId = conversationId;
    }

    public void a(b_2 listener) {
        if (conversationId != null) {
            LISTENERS.computeIfAbsent(conversationId, id -> new CopyOnWriteArrayList<>()).add(listener);
        }
    }

    public void a(boolean stickTop, ResultCallback<Conversation> callback) {
        Conversation conversation = stick(stickTop);
        if (conversation == null) {
            callback.onFailure(new ErrorInfo(0, -1, "conversation not found"));
        } else {
            callback.onSuccess(conversation);
        }
    }

    public void a(boolean stickTop, b<Conversation> callback) {
        Conversation conversation = stick(stickTop);
        if (conversation == null) {
            callback.a(z.i().b("conversation not found").a());
        } else {
            callback.a(conversation);
        }
    }

    public static void a(String draft, String conversationId) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        conversation.setDraft(draft, System.currentTimeMillis());
        changed(conversation);
    }

    private Conversation stick(boolean stickTop) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return null;
        }
        conversation.setStickTop(stickTop);
        changed(conversation);
        return conversation;
    }

    private static void changed(Conversation conversation) {
        for (ConversationMapListener listener : ConversationManager.getInstance().listeners()) {
            listener.onConversationChanged(conversation);
        }
        List<b_2> listeners = LISTENERS.get(conversation.getConversationId());
        if (listeners != null) {
            for (b_2 listener : listeners) {
                listener.a(conversation, 0);
            }
        }
    }
}
