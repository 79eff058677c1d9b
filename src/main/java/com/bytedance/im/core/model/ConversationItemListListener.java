/*
 * Single-method callback that receives a list of MessageReadStatusModel entries.
 */
package com.bytedance.im.core.model;

import java.util.List;

public interface ConversationItemListListener {
    void onListLoaded(List<MessageReadStatusModel> msgList);
}
