/*
 * Single-method callback that is handed one conversation id string.
 */
package com.bytedance.im.core.model;

public interface ConversationIdListener {

    void onIdLoaded(String conversationId);
}
