/*
 * Single-method callback that is handed one Conversation object.
 */
package com.bytedance.im.core.model;

public interface ConversationListener {

    void onConversationReady(Conversation conversation);
}
