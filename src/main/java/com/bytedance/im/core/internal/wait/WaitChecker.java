/*
 * Process-wide static bookkeeping shared by the IM core. It keeps sets that mark conversation ints
 * or uuid strings as waiting, flagged, pending, retrying, hidden, suspended or removed; a per-key
 * cache of MessageBody objects that flushCache hands to ConversationApi.updateConversations; ids
 * that flushCache passes to ConversationApi.checkConversation; per-key pending uuid lists whose
 * emptying can notify ModelRegistry; and one-shot callbacks keyed by uuid. All state sits in
 * concurrent collections, and the check-then-put steps on messageCache and pendingUuidMap also
 * synchronize on those maps.
 */
package com.bytedance.im.core.internal.wait;

import android.text.TextUtils;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.internal.ImConstants;
import com.bytedance.im.core.internal.api.ConversationApi;
import com.bytedance.im.core.internal.api.MessageCallback;
import com.bytedance.im.core.internal.utils.ModelRegistry;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.proto.MessageBody;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class WaitChecker {

    private static final String TAG = "WaitChecker ";
    /**
     * Filled by startWaiting only in MODE_C; stopWaiting notifies the bridge only for keys found
     * here, so a stop with no matching start does nothing.
     */
    private static final Set<Integer> waitingConversations = new CopyOnWriteArraySet<>();
    private static final Set<String> flaggedUuids = new CopyOnWriteArraySet<>();
    private static final Set<Integer> pendingIds = new CopyOnWriteArraySet<>();
    private static final Set<Integer> retryIds = new CopyOnWriteArraySet<>();
    private static final Set<Integer> hiddenIds = new CopyOnWriteArraySet<>();
    private static final Set<Integer> suspendedIds = new CopyOnWriteArraySet<>();
    private static final Set<String> suspendedUuids = new CopyOnWriteArraySet<>();
    /**
     * Outer int key to an inner map from the body's conversation_id string to its MessageBody; a
     * later body with the same conversation_id replaces the earlier one.
     */
    private static final Map<Integer, Map<String, MessageBody>> messageCache = new ConcurrentHashMap<>();
    private static final Set<String> leakIds = new CopyOnWriteArraySet<>();
    /**
     * The inner lists are plain ArrayLists; addPendingUuids and removePendingUuids change them
     * only while holding this map's monitor.
     */
    private static final Map<Integer, List<String>> pendingUuidMap = new ConcurrentHashMap<>();
    /**
     * Membership here decides whether emptying a pending list in removePendingUuids calls
     * ModelRegistry.
     */
    public static final Set<Integer> leakCheckIds = new CopyOnWriteArraySet<>();
    public static final Set<Integer> readyIds = new CopyOnWriteArraySet<>();
    /**
     * Held weakly, so a registration alone does not keep the callback reachable.
     */
    private static final Map<String, WeakReference<MessageCallback>> callbacks = new ConcurrentHashMap<>();
    private static final Set<String> removedUuids = new CopyOnWriteArraySet<>();

    public static void startWaiting(int type) {
        // Outside MODE_C nothing is recorded, so a later stopWaiting for the same key sends no
        // notification; startWaiting always reports queue 0.
        if (ClientManager.getInstance().getOptions().mode == ImConstants.Mode.MODE_C) {
            waitingConversations.add(type);
            ClientManager.getInstance().getBridge().notifyWaitState(type, 0);
        }
    }

    public static void stopWaiting(int type, int queue) {
        if (waitingConversations.contains(type)) {
            waitingConversations.remove(type);
            ClientManager.getInstance().getBridge().notifyWaitState(type, queue);
        }
    }

    /**
     * Empties every set and map except retryIds, hiddenIds and callbacks, which keep their
     * contents.
     */
    public static void clearAll() {
        waitingConversations.clear();
        flaggedUuids.clear();
        pendingIds.clear();
        suspendedIds.clear();
        messageCache.clear();
        suspendedUuids.clear();
        leakIds.clear();
        pendingUuidMap.clear();
        leakCheckIds.clear();
        readyIds.clear();
        removedUuids.clear();
    }

    /**
     * Always flushes with isSync false.
     */
    public static void flush() {
        flushCache(false);
    }

    // Resets each entry to an empty map, then hands the batch it held to the conversation api.
    public static void flushCache(boolean isSync) {
        if (!messageCache.isEmpty()) {
            for (int k : messageCache.keySet()) {
                // A fresh map is put rather than clearing the old one, so the map handed to
                // updateConversations is not emptied under the callee. The key stays, so
                // hasMessages returns false afterwards.
                Map<String, MessageBody> batch;
                // Using the same monitor as cacheMessageBody means each body lands either in the
                // batch being taken or in its replacement, never between the two.
                synchronized (messageCache) {
                    batch = messageCache.put(k, new ConcurrentHashMap<String, MessageBody>());
                }
                // isSync is passed through unchanged.
                ConversationApi.getInstance().updateConversations(k, batch, isSync);
            }
        }

        if (!leakIds.isEmpty()) {
            // Works on a snapshot and removes only those ids, so an id added by addLeakId during
            // the loop stays for the next flush.
            List<String> ids = new ArrayList<>(leakIds);
            for (String uuid : ids) {
                ConversationApi.getInstance().checkConversation(uuid);
            }
            leakIds.removeAll(ids);
        }
    }

    public static boolean hasMessages(int conversationId) {
        return messageCache.containsKey(conversationId) && !messageCache.get(conversationId).isEmpty();
    }

    /**
     * Looks the string up among the inner map's keys, which cacheMessageBody sets from each body's
     * conversation_id.
     */
    public static boolean containsMessage(int conversationId, String uuid) {
        return messageCache.containsKey(conversationId) && messageCache.get(conversationId) != null && messageCache.get(conversationId).containsKey(uuid);
    }

    /**
     * Returns the live map, so changes made through it skip the messageCache monitor.
     */
    public static Map<Integer, Map<String, MessageBody>> getMessageCache() {
        return messageCache;
    }

    public static Map<Integer, List<String>> getPendingUuids() {
        return pendingUuidMap;
    }

    public static void cacheMessageBody(int conversationId, MessageBody messageBody) {
        // A body missing any of these three fields is dropped without notice; create_time is not
        // checked.
        if (messageBody.conversation_id != null && messageBody.conversation_short_id != null && messageBody.conversation_type != null) {
            synchronized (messageCache) {
                if (messageCache.get(conversationId) == null) {
                    Map<String, MessageBody> map = new ConcurrentHashMap<>();
                    map.put(messageBody.conversation_id, messageBody);
                    messageCache.put(conversationId, map);
                } else {
                    messageCache.get(conversationId).put(messageBody.conversation_id, messageBody);
                }
            }
        }
    }

    public static void cacheMessage(int conversationId, Message message) {
        if (message == null) return;
        // Long.valueOf and Integer.valueOf never return null, so only a null getConversationId()
        // makes cacheMessageBody drop this body.
        cacheMessageBody(conversationId, new MessageBody.Builder()
                .conversation_id(message.getConversationId())
                .conversation_short_id(Long.valueOf(message.getConversationShortId()))
                .conversation_type(Integer.valueOf(message.getConversationType()))
                .create_time(Long.valueOf(message.getCreatedAt()))
                .build());
    }

    /**
     * Same as cacheMessage without a Message; conversationIds becomes the inner key, and a null
     * there is the only way the body gets dropped.
     */
    public static void cacheMessageFields(int conversationId, String conversationIds, long shortId, int type, long created) {
        cacheMessageBody(conversationId, new MessageBody.Builder()
                .conversation_id(conversationIds)
                .conversation_short_id(Long.valueOf(shortId))
                .conversation_type(Integer.valueOf(type))
                .create_time(Long.valueOf(created))
                .build());
    }

    public static void removeMessage(int conversationId, String uuid) {
        // containsKey and get run outside the messageCache monitor.
        if (messageCache.containsKey(conversationId)) {
            messageCache.get(conversationId).remove(uuid);
        }
    }

    public static void addLeakId(String uuid) {
        // TextUtils.isEmpty is true for null as well as "", so both are ignored.
        if (!TextUtils.isEmpty(uuid)) {
            leakIds.add(uuid);
        }
    }

    /**
     * These set wrappers make adding twice a no-op and removing an absent value harmless.
     */
    public static boolean isFlagged(String uuid){
        return flaggedUuids.contains(uuid);
    }

    public static void flag(String uuid){
        flaggedUuids.add(uuid);
    }

    public static void unflag(String uuid){
        flaggedUuids.remove(uuid);
    }

    public static boolean hasPendingIds() {
        return !pendingIds.isEmpty();
    }

    public static boolean isPendingId(int conversationId){
        return pendingIds.contains(conversationId);
    }

    public static void addPendingId(int conversationId){
        pendingIds.add(conversationId);
    }

    public static void removePendingId(int conversationId){
        pendingIds.remove(conversationId);
    }

    /**
     * retryIds and hiddenIds survive clearAll, so these markers persist across it.
     */
    public static boolean isRetrying(int conversationId){
        return retryIds.contains(conversationId);
    }

    public static void addRetrying(int conversationId){
        retryIds.add(conversationId);
    }

    public static void removeRetrying(int conversationId){
        retryIds.remove(conversationId);
    }

    public static boolean isHidden(int conversationId){
        return hiddenIds.contains(conversationId);
    }

    public static void addHidden(int conversationId){
        hiddenIds.add(conversationId);
    }

    public static void removeHidden(int conversationId){
        hiddenIds.remove(conversationId);
    }

    public static boolean isSuspended(int conversationId){
        return suspendedIds.contains(conversationId);
    }

    public static void addSuspended(int conversationId){
        suspendedIds.add(conversationId);
    }

    public static void removeSuspended(int conversationId){
        suspendedIds.remove(conversationId);
    }

    public static boolean isSuspendedUuid(String uuid){
        return suspendedUuids.contains(uuid);
    }

    public static void addSuspendedUuid(String uuid){
        suspendedUuids.add(uuid);
    }

    public static void removeSuspendedUuid(String uuid){
        suspendedUuids.remove(uuid);
    }

    public static void addPendingUuids(int conversationId, Collection<String> uuids){
        // A null or empty collection is ignored; the first add copies it into a new list, and
        // duplicates are kept because the list is not a set.
        if (uuids != null && !uuids.isEmpty()) {
            synchronized (pendingUuidMap) {
                if (pendingUuidMap.get(conversationId) == null) {
                    List<String> ownerPendingUuids = new ArrayList<>(uuids);
                    pendingUuidMap.put(conversationId, ownerPendingUuids);
                } else {
                    pendingUuidMap.get(conversationId).addAll(uuids);
                }
            }
        }
    }

    /**
     * removeAll drops every occurrence: with [a, b, a], removing [a] leaves [b] and no
     * notification; removing [b] then empties it, and ModelRegistry is told if the key is in
     * leakCheckIds. The emptied list stays mapped, so a later removal on it reports cleared again,
     * and the call happens after the monitor is released.
     */
    public static void removePendingUuids(int conversationId, Collection<String> uuids){
        if (uuids != null && !uuids.isEmpty()) {
            List<String> uuidList = pendingUuidMap.get(conversationId);
            if (uuidList == null) return;
            boolean cleared;
            synchronized (pendingUuidMap) {
                uuidList.removeAll(uuids);
                cleared = uuidList.isEmpty();
            }
            if (cleared && leakCheckIds.contains(conversationId)) {
                ModelRegistry.getInstance().onPendingUuidsCleared(conversationId);
            }
        }
    }

    public static boolean hasPendingUuids(int conversationId){
        List<String> uuidList = pendingUuidMap.get(conversationId);
        return uuidList != null && !uuidList.isEmpty();
    }

    /**
     * A second registration for the same uuid replaces the first.
     */
    public static void registerCallback(String uuid, MessageCallback callback) {
        if (!TextUtils.isEmpty(uuid) && callback != null) {
            callbacks.put(uuid, new WeakReference<>(callback));
        }
    }

    public static void unregisterCallback(String uuid) {
        if (TextUtils.isEmpty(uuid)) return;
        callbacks.remove(uuid);
    }

    /**
     * Returns false for a null message, an unknown uuid or a collected callback; a collected
     * callback's entry is left in place.
     */
    public static boolean dispatchToCallback(Message message) {
        if (message == null || TextUtils.isEmpty(message.getUuid())) return false;
        WeakReference<MessageCallback> callbackWeakReference = callbacks.get(message.getUuid());
        if (callbackWeakReference == null) return false;
        MessageCallback callback = callbackWeakReference.get();
        if (callback == null) return false;
        // Unregistering before onMessage makes the callback fire at most once, and a callback that
        // registers again from inside onMessage keeps that new entry.
        unregisterCallback(message.getUuid());
        return callback.onMessage(message);
    }

    public static void markRemoved(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            removedUuids.add(uuid);
        }
    }

    /**
     * Set.remove returns true only if the uuid was present, so each markRemoved is consumed by
     * exactly one true result.
     */
    public static boolean consumeRemoved(String uuid) {
        return !TextUtils.isEmpty(uuid) && removedUuids.remove(uuid);
    }

}
