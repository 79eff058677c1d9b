/*
 * Receives the changes StrangerListModel reports about its stranger list: local query results,
 * server refreshes and page loads with their failures, single updates and deletions, clear-all and
 * mark-all-read.
 */
package com.bytedance.im.core.stranger;

import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ErrorInfo;

import java.util.List;

public interface StrangerListListener {

    void onConversationsQueried(List<Conversation> conversations);

    void onConversationsRefreshed(List<Conversation> conversations, boolean hasMore);

    void onRefreshFailed(ErrorInfo error);

    void onConversationsLoadedMore(List<Conversation> conversations, boolean hasMore);

    void onLoadMoreFailed(ErrorInfo error);

    /**
     * The second argument is the updateOption given to StrangerListModel.updateConversation.
     */
    void onConversationUpdated(Conversation conversation, int i);

    void onConversationDeleted(Conversation conversation);

    void onAllDeleted();

    void onMarkAllRead();
}
