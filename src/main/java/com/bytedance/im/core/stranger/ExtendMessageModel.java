/*
 * Extends the base message loader so that, for a stranger conversation, each load first asks
 * StrangerManager to fetch that conversation's stranger messages and only then runs the base load,
 * whether the fetch succeeded or failed. Other conversations go straight to the base behaviour.
 * The stranger check is redone on every call from getConversation(), so the same instance changes
 * path once its conversation is known and marked as a stranger. After messages load, a stranger
 * conversation also hands the model's message list back to StrangerManager, and read-marking is
 * left out for it.
 */
package com.bytedance.im.core.stranger;

import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.utils.Logger2;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ErrorInfo;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.MessageExtUpdater;

import java.util.List;

public final class ExtendMessageModel extends MessageExtUpdater {
    private static final String logTag = "ExtendMessageModel ";

    /**
     * Defaults to autoInit true and extendMode false through the longer constructors, and the
     * three-argument one logs the conversation id.
     */
    public ExtendMessageModel(String conversationId) {
        this(conversationId, true);
    }

    public ExtendMessageModel(String conversationId, boolean autoInit) {
        this(conversationId, autoInit, false);
    }

    public ExtendMessageModel(String conversationId, boolean autoInit, boolean extendMode) {
        super(conversationId, autoInit, extendMode);
        Logger2.info(logTag + "constructor, conversationId:" + conversationId);
    }

    // Stranger conversations skip this step of the base model
    @Override
    protected void markConversationRead() {
        if (!isStrangerConversation()) {
            super.markConversationRead();
        }
    }

    /**
     * Returns false while getConversation() is null, so a conversation that is not resolved yet is
     * handled as an ordinary one.
     */
    protected boolean isStrangerConversation() {
        Conversation conversation = getConversation();
        if (conversation != null && conversation.isStranger()) {
            return true;
        }
        return false;
    }

    @Override
    public void loadInitialMessages() {
        // The base load runs inside the callback, so it starts only after the stranger fetch
        // reports back; both outcomes lead to it, so a failed fetch delays loading but does not
        // stop it.
        if (isStrangerConversation()) {
            StrangerManager.getInstance().loadStrangerMessages(conversationId, new ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    // The qualified super call reaches MessageExtUpdater's method; an unqualified
                    // call would re-enter this override and start another stranger fetch.
                    ExtendMessageModel.super.loadInitialMessages();
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    ExtendMessageModel.super.loadInitialMessages();
                }
            });
        } else {
            super.loadInitialMessages();
        }
    }

    @Override
    public void loadMoreMessages(int count, String content, ResultCallback resultCallback) {
        if (isStrangerConversation()) {
            // Same pattern as loadInitialMessages; count, content and resultCallback are captured
            // and passed to the base method unchanged, and only the base method reports to
            // resultCallback.
            StrangerManager.getInstance().loadStrangerMessages(conversationId, new ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    ExtendMessageModel.super.loadMoreMessages(count, content, resultCallback);
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    ExtendMessageModel.super.loadMoreMessages(count, content, resultCallback);
                }
            });
        } else {
            super.loadMoreMessages(count, content, resultCallback);
        }
    }

    @Override
    public void loadMessagesByIndex(final long localMessageIndex, final String content) {
        if (isStrangerConversation()) {
            StrangerManager.getInstance().loadStrangerMessages(conversationId, new ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    ExtendMessageModel.super.loadMessagesByIndex(localMessageIndex, content);
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    ExtendMessageModel.super.loadMessagesByIndex(localMessageIndex, content);
                }
            });
        } else {
            super.loadMessagesByIndex(localMessageIndex, content);
        }
    }

    @Override
    public void loadMessagesAroundIndex(final long localMessageIndex, final boolean inclusive) {
        if (isStrangerConversation()) {
            StrangerManager.getInstance().loadStrangerMessages(conversationId, new ResultCallback<List<Message>>() {
                @Override
                public void onSuccess(List<Message> messages) {
                    ExtendMessageModel.super.loadMessagesAroundIndex(localMessageIndex, inclusive);
                }

                @Override
                public void onFailure(ErrorInfo error) {
                    ExtendMessageModel.super.loadMessagesAroundIndex(localMessageIndex, inclusive);
                }
            });
        } else {
            super.loadMessagesAroundIndex(localMessageIndex, inclusive);
        }
    }

    @Override
    public void onMessagesLoaded(List<Message> messages, int source, String content) {
        if (isStrangerConversation()) {
            // Passes getMessages(), the model's current list, rather than the messages argument,
            // and does so before the base handler runs.
            StrangerManager.getInstance().updateStrangerMessages(conversationId, getMessages());
        }
        super.onMessagesLoaded(messages, source, content);
    }
}
