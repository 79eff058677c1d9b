package com.bytedance.im.core.model;

import com.bytedance.im.core.client.callback.ResultCallback;

/**
 * Stand-in for the IM SDK's handle on one conversation (not served by any registry), under the
 * renamed name its callers use: a(top, callback) sticks the conversation to the top of the list or
 * takes it off, and the list's listener hears the change; an unknown conversation fails.
 */
public class l {
    private final String conversationId;

    public l(String conversationId) {
        this.conversationId = conversationId;
    }

    public void a(boolean stickTop, ResultCallback<Conversation> callback) {
        ConversationManager manager = ConversationManager.getInstance();
        Conversation conversation = manager.getConversation(conversationId);
        if (conversation == null) {
            callback.onFailure(new ErrorInfo(0, -1, "conversation not found"));
            return;
        }
        conversation.setStickTop(stickTop);
        for (ConversationMapListener listener : manager.listeners()) {
            listener.onConversationChanged(conversation);
        }
        callback.onSuccess(conversation);
    }
}
