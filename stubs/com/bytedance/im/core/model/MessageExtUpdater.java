package com.bytedance.im.core.model;

import com.bytedance.im.core.client.callback.ResultCallback;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the IM SDK's message sender (not served by any registry). No IM server is reached
 * here: a message for a conversation this process holds joins its messages ({@link as}), marked
 * sent, and becomes the conversation's latest; the list's listener hears the change; a message for
 * an unknown conversation fails (status 3). A deleted message leaves its conversation's messages
 * (the newest left becomes the latest); a recalled one stays, marked recalled.
 */
public class MessageExtUpdater {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public static void sendMessage(Message message, ResultCallback<Message> callback) {
        ConversationManager manager = ConversationManager.getInstance();
        Conversation conversation = message == null ? null : manager.getConversation(message.getConversationId());
        if (conversation == null) {
            if (message != null && message.getConversationId() != null) {
                message.setMsgStatus(3);
                as.keep(message);
                as.statusChanged(message);
            }
            if (callback != null) {
                callback.onFailure(new ErrorInfo(0, -1, "conversation not found"));
            }
            return;
        }
        message.markSent(NEXT_ID.getAndIncrement(), ConversationManager.selfUid());
        as.keep(message);
        as.statusChanged(message);
        conversation.setLastMessage(message);
        changed(manager, conversation);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    public static void deleteMessage(Message message, ResultCallback<Message> callback) {
        if (message == null) {
            callback.onFailure(new ErrorInfo(0, -1, "message not found"));
            return;
        }
        Message newest = as.remove(message);
        as.deleted(message);
        ConversationManager manager = ConversationManager.getInstance();
        Conversation conversation = manager.getConversation(message.getConversationId());
        if (conversation != null && conversation.getLastMessage() != null
                && message.getUuid().equals(conversation.getLastMessage().getUuid())) {
            conversation.setLastMessage(newest);
            changed(manager, conversation);
        }
        callback.onSuccess(message);
    }

    public static void recallMessage(Message message, ResultCallback<Message> callback) {
        if (message == null) {
            callback.onFailure(new ErrorInfo(0, -1, "message not found"));
            return;
        }
        message.setRecalled(true);
        as.keep(message);
        as.changed(message);
        Conversation conversation = ConversationManager.getInstance().getConversation(message.getConversationId());
        if (conversation != null) {
            changed(ConversationManager.getInstance(), conversation);
        }
        callback.onSuccess(message);
    }

    /** Gives the kept message with this uuid the local ext; an unknown uuid fails. */
    public static void updateLocalExt(String uuid, Map<String, String> localExt, ResultCallback<Message> callback) {
        Message message = as.find(uuid);
        if (message == null) {
            if (callback != null) {
                callback.onFailure(new ErrorInfo(0, -1, "message not found"));
            }
            return;
        }
        message.setLocalExt(localExt);
        as.changed(message);
        if (callback != null) {
            callback.onSuccess(message);
        }
    }

    private static void changed(ConversationManager manager, Conversation conversation) {
        for (ConversationMapListener listener : manager.listeners()) {
            listener.onConversationChanged(conversation);
        }
    }
}
