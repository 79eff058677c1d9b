package com.bytedance.im.core.model;

import com.bytedance.im.core.client.callback.ResultCallback;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM SDK's message sender (not served by any registry). No IM server is reached
 * here: a message for a conversation this process holds becomes its latest message, marked sent,
 * and the list's listener hears the change; a message for an unknown conversation fails.
 */
public class MessageExtUpdater {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public static void sendMessage(Message message, ResultCallback<Message> callback) {
        ConversationManager manager = ConversationManager.getInstance();
        Conversation conversation = message == null ? null : manager.getConversation(message.getConversationId());
        if (conversation == null) {
            if (callback != null) {
                callback.onFailure(new ErrorInfo(0, -1, "conversation not found"));
            }
            return;
        }
        message.markSent(NEXT_ID.getAndIncrement(), ConversationManager.selfUid());
        conversation.setLastMessage(message);
        for (ConversationMapListener listener : manager.listeners()) {
            listener.onConversationChanged(conversation);
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
    }
}
