/*
 * Extends ConversationModelListener with a callback that receives Conversation objects keyed by
 * string.
 */
package com.bytedance.im.core.model;

import java.util.Map;

public interface ConversationMapListener extends ConversationModelListener {

    void onMapLoaded(Map<String, Conversation> conversationMap);
}
