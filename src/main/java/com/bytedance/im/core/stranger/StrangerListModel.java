/*
 * Keeps an ordered in-memory list of stranger conversations and reports changes to one registered
 * StrangerListListener. refresh reads the first page from the database while asking the server
 * from cursor 0; when the server succeeds, the first page is read from the database again and
 * replaces the map. loadMore asks the server from nextCursor while hasMore holds, then reads from
 * the database the page following the last cached conversation. The refreshing flag lets only one
 * refresh or loadMore run at a time, and loadMore waits until a first refresh has ended. Other
 * public methods edit the map, and some notify the listener.
 */
package com.bytedance.im.core.stranger;

import android.text.TextUtils;

import com.bytedance.im.core.client.callback.CursorResultCallback;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.task.AsyncCallback;
import com.bytedance.im.core.internal.task.AsyncTask2;
import com.bytedance.im.core.internal.task.TaskExecutor;
import com.bytedance.im.core.internal.utils.Logger2;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ErrorInfo;
import com.bytedance.im.core.stranger.request.StrangerConversationsRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StrangerListModel {

    private static final String TAG = "StrangerListModel ";

    /**
     * Static, so a change through setConversationPageCount applies to the later queries and
     * requests of every instance.
     */
    private static int conversationPageSize = 10; // 每页的会话数量

    /**
     * Keyed by conversation id; the LinkedHashMap keeps insertion order, and loadMoreFromLocal
     * uses its last entry as the anchor for the next page.
     */
    private Map<String, Conversation> conversationMap = Collections.synchronizedMap(new LinkedHashMap<String, Conversation>());

    private StrangerListListener listener;
    /**
     * Server paging state, written only by the server success callbacks; hasMore starts false, so
     * loadMore pages only from the database until a server call succeeds.
     */
    private volatile long nextCursor;
    private volatile boolean hasMore;
    /**
     * Becomes true when a refresh ends, on success or failure; loadMore returns false before that.
     */
    private volatile boolean firstPageFetched;
    /**
     * True while a refresh or loadMore runs; both entry points return false and do nothing while
     * it is set.
     */
    private volatile boolean refreshing;

    /**
     * Only one listener is held; a second register replaces the first and registers this model
     * with StrangerManager again.
     */
    public void register(StrangerListListener listener) {
        this.listener = listener;
        StrangerManager.getInstance().setStrangerListModel(this);
    }

    public void unregister() {
        listener = null;
        StrangerManager.getInstance().clearStrangerListModel();
    }

    /**
     * No bounds check; the value is used as is for both the server page size and the database
     * query limit.
     */
    public static void setConversationPageCount(int count) {
        Logger2.info(TAG + "setConversationPageCount:" + count);
        conversationPageSize = count;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public Conversation getConversation(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        return conversationMap.get(conversationId);
    }

    /**
     * Linear scan in insertion order that returns the first match; ids of zero or below return
     * null without scanning.
     */
    public Conversation getConversationByShortId(long conversationShortId) {
        if (conversationShortId <= 0) {
            return null;
        }

        Conversation conversation;
        for (String key : conversationMap.keySet()) {
            conversation = conversationMap.get(key);
            if (conversation != null && conversation.getConversationShortId() == conversationShortId) {
                return conversation;
            }
        }
        return null;
    }

    private int getCurrentUserId() {
        return StrangerManager.getCurrentUserId();
    }

    public boolean refresh() {
        return refresh(null);
    }

    /**
     * Starts a database read of the first page and a server request from cursor 0 at the same time
     * and returns true; returns false without doing anything if a refresh or loadMore is already
     * running.
     */
    public boolean refresh(final String bundle) {
        Logger2.info(TAG + "refresh: " + refreshing);
        if (refreshing) {
            Logger2.info(TAG + "refresh loading now");
            return false;
        }
        refreshing = true;

        AsyncCallback<List<Conversation>> refreshLocalCallback = new AsyncCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> conversations) {
                handleQueriedConversations(conversations);
            }
        };
        AsyncTask2<List<Conversation>> getLocalConversations = new AsyncTask2<List<Conversation>>() {
            @Override
            public List<Conversation> run() {
                return IMConversationDao.queryConversations(getCurrentUserId(), conversationPageSize);
            }
        };
        TaskExecutor.execute(getLocalConversations, refreshLocalCallback);

        StrangerConversationsRequest refreshServerRunnable = new StrangerConversationsRequest(new CursorResultCallback<List<Conversation>>() {

            @Override
            public void onSuccess(List<Conversation> conversations, long cursor, boolean more) {
                Logger2.info(TAG + "refresh onSuccess, nextCursor:" + cursor + ", hasMore:" + more);
                // refreshing is cleared before the database re-read completes; on the first
                // refresh loadMore still waits, because firstPageFetched turns true only when that
                // re-read is delivered.
                nextCursor = cursor;
                hasMore = more;
                refreshing = false;

                // The first page is read from the database again rather than taken from the server
                // list, and that result replaces the whole map.
                AsyncTask2<List<Conversation>> getLocalConversationsA = new AsyncTask2<List<Conversation>>() {
                    @Override
                    public List<Conversation> run() {
                        return IMConversationDao.queryConversations(getCurrentUserId(), conversationPageSize);
                    }
                };

                AsyncCallback<List<Conversation>> refreshLocalCallbackA = new AsyncCallback<List<Conversation>>() {
                    @Override
                    public void onResult(List<Conversation> conversations) {
                        handleRefreshedConversations(conversations);
                        firstPageFetched = true;
                    }
                };
                TaskExecutor.execute(getLocalConversationsA, refreshLocalCallbackA);
            }

            @Override
            public void onFailure(ErrorInfo error) {
                Logger2.error(TAG + "refresh onFailure");
                // Marks the first page as fetched even on failure, so loadMore can still page
                // local data; hasMore keeps its last value, false if no server call has succeeded,
                // which sends loadMore straight to the database.
                firstPageFetched = true;
                refreshing = false;
                handleRefreshFailure(error);
            }
        });
        refreshServerRunnable.send(getCurrentUserId(), 0, conversationPageSize, false, bundle);

        return true;
    }

    /**
     * Returns the live internal map, not a copy, so edits made through it change this model's
     * list.
     */
    public Map<String, Conversation> getConversationMap() {
        return conversationMap;
    }

    public boolean loadMore() {
        return loadMore(null);
    }

    /**
     * Returns true when a load starts. With hasMore false it only reads the next page from the
     * database; otherwise it asks the server from nextCursor and then reads from the database
     * whether the request succeeds or fails.
     */
    public boolean loadMore(String bundle) {
        Logger2.info(TAG + "loadMore, mFirstPageFetched:" + firstPageFetched + ", mHasMore:" + hasMore);
        if (!firstPageFetched) {
            Logger2.info(TAG + "loadMore un refresh");
            return false;
        }
        if (refreshing) {
            Logger2.info(TAG + "loadMore loading now");
            return false;
        }
        refreshing = true;

        if (!hasMore) {
            loadMoreFromLocal();
            return true;
        }
        StrangerConversationsRequest refreshServerRunnable = new StrangerConversationsRequest(new CursorResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations, long cursor, boolean more) {
                Logger2.info(TAG + "loadMore onSuccess, nextCursor:" + cursor + ", hasMore:" + more);
                nextCursor = cursor;
                hasMore = more;
                loadMoreFromLocal();
            }

            @Override
            public void onFailure(ErrorInfo error) {
                Logger2.error(TAG + "loadMore onFailure");
                // A failed request leaves nextCursor and hasMore unchanged, so the next loadMore
                // asks the server again from the same cursor.
                loadMoreFromLocal();
            }
        });
        refreshServerRunnable.send(getCurrentUserId(), nextCursor, conversationPageSize, false, bundle);
        return true;
    }

    private void loadMoreFromLocal() {
        Logger2.info(TAG + "loadMoreFromLocal");
        // With nothing cached there is no anchor, so the flag is released and no listener callback
        // is made.
        if (conversationMap.isEmpty()) {
            Logger2.info(TAG + "loadMoreFromLocal un refreshed");
            refreshing = false;
            return;
        }

        List<Conversation> list = new ArrayList<>(conversationMap.values());
        final Conversation lastConversation = list.get(list.size() - 1);
        if (lastConversation == null) {
            Logger2.error(TAG + "loadMoreFromLocal lastConversation null");
            return;
        }
        AsyncTask2<List<Conversation>> getLocalConversations = new AsyncTask2<List<Conversation>>() {
            @Override
            public List<Conversation> run() {
                // The updated time of the last cached conversation is the paging anchor, and
                // conversationPageSize is the limit.
                return IMConversationDao.queryConversationsBefore(getCurrentUserId(), conversationPageSize, lastConversation.getUpdatedTime());
            }
        };
        AsyncCallback<List<Conversation>> loadMoreLocalCallback = new AsyncCallback<List<Conversation>>() {
            @Override
            public void onResult(List<Conversation> conversations) {
                refreshing = false;
                handleLoadMoreConversations(conversations);
            }
        };
        TaskExecutor.execute(getLocalConversations, loadMoreLocalCallback);
    }

    /**
     * Does nothing for a null or empty list and skips null entries; an id already present is
     * overwritten but keeps its original position in the map.
     */
    private void cacheConversations(List<Conversation> list) {
        if (list != null && !list.isEmpty()) {
            for (Conversation conversation : list) {
                if (conversation != null) {
                    conversationMap.put(conversation.getConversationId(), conversation);
                }
            }
        }
    }

    /**
     * The database first page reaches the listener only if the server result has not been handled
     * yet and the map is empty. Example: if the server answer is handled first, firstPageFetched
     * is true and this returns at once; on later refreshes firstPageFetched is already true, so
     * this result is always dropped.
     */
    private void handleQueriedConversations(List<Conversation> list) {
        Logger2.info(TAG + "onQueryConversation:" + (list == null ? null : list.size()) + ", " + firstPageFetched + ", " + conversationMap.size());
        if (firstPageFetched || !conversationMap.isEmpty()) {
            Logger2.info(TAG + "onQueryConversation: already refreshed");
            return;
        }
        conversationMap.clear();
        cacheConversations(list);
        // The field is copied to a local so that the null check and the call see the same value
        // even if unregister runs in between.
        StrangerListListener listener = this.listener;
        if (listener != null) {
            listener.onConversationsQueried(list);
        }
    }

    /**
     * Replaces the whole map with the first page read again, dropping any pages loaded earlier,
     * and reports the current hasMore.
     */
    private void handleRefreshedConversations(List<Conversation> list) {
        Logger2.info(TAG + "onRefreshConversation:" + (list == null ? null : list.size()) );
        conversationMap.clear();
        cacheConversations(list);
        StrangerListListener listener = this.listener;
        if (listener != null) {
            listener.onConversationsRefreshed(list, hasMore);
        }
    }

    private void handleRefreshFailure(ErrorInfo error) {
        Logger2.info(TAG + "onRefreshFailed");
        StrangerListListener listener = this.listener;
        if (listener != null) {
            listener.onRefreshFailed(error);
        }
    }

    /**
     * Adds the page to the map without clearing it; new ids go to the end, so the next local page
     * is anchored on them.
     */
    private void handleLoadMoreConversations(List<Conversation> list) {
        Logger2.info(TAG + "onLoadMoreConversation:" + (list == null ? null : list.size()));
        cacheConversations(list);
        StrangerListListener listener = this.listener;
        if (listener != null) {
            listener.onConversationsLoadedMore(list, hasMore);
        }
    }

    /**
     * The listener is notified even when the conversation is null or was not cached.
     */
    public void removeConversation(Conversation conversation) {
        Logger2.info(TAG + "onDeleteConversation:" + (conversation == null ? null : conversation.getConversationId()) );
        if (conversation != null) {
            conversationMap.remove(conversation.getConversationId());
        }
        StrangerListListener listener = this.listener;
        if (listener != null) {
            listener.onConversationDeleted(conversation);
        }
    }

    /**
     * Replaces only a conversation already in the map and never adds one; the listener is told in
     * every case, with updateOption passed through.
     */
    public void updateConversation(final Conversation conversation, int updateOption) {
        Logger2.info(TAG + "onUpdateConversation:" + (conversation == null ? null : conversation.getConversationId()) + ", reason:" + updateOption);
        if (conversation != null && conversationMap.containsKey(conversation.getConversationId())) {
            conversationMap.put(conversation.getConversationId(), conversation);
        }
        StrangerListListener listener = this.listener;
        if (listener != null) {
            listener.onConversationUpdated(conversation, updateOption);
        }
    }

    public void clearAll() {
        Logger2.info(TAG + "onDeleteAllConversation");
        conversationMap.clear();
        StrangerListListener listener = this.listener;
        if (listener != null) {
            listener.onAllDeleted();
        }
    }

    /**
     * Unlike updateConversation, this adds a conversation that is missing, and it notifies no
     * listener.
     */
    public void putConversation(Conversation conversation) {
        Logger2.info(TAG + "updateMemoryConversation:" + (conversation == null ? null : conversation.getConversationId()) );
        if (conversation != null) {
            conversationMap.put(conversation.getConversationId(), conversation);
        }
    }

    /**
     * Edits the cached Conversation objects in place: unread count 0, read index moved to the last
     * message index, mentioned list cleared; the listener is told once after every entry is
     * updated.
     */
    public void markAllRead() {
        Logger2.info(TAG + "onMarkAllRead");
        for (Conversation conversation : conversationMap.values()) {
            if (conversation != null) {
                conversation.setUnreadCount(0L);
                conversation.setReadIndex(conversation.getLastMessageIndex());
                conversation.setUnreadSelfMentionedMessages(null);
            }
        }
        StrangerListListener listener = this.listener;
        if (listener != null) {
            listener.onMarkAllRead();
        }
    }

    /**
     * Drops the entry without telling the listener; an id that is not cached changes nothing.
     */
    public void removeStranger(String conversationId) {
        Logger2.info(TAG + "onStrangerTransfer: " + conversationId);
        conversationMap.remove(conversationId);
    }
}
