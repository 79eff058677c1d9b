/*
 * Callback that receives one page of conversations, a hasMore flag and a long cursor.
 */
package com.bytedance.im.core.model;

import java.util.List;

public interface ConversationPageListener {
    void onPageLoaded(List<Conversation> conversations, boolean hasMore, long cursor);
}
