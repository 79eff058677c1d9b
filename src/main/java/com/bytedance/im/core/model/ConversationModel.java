/*
 * Binds one conversation id to the request layer, the local conversation and member tables, and
 * one optional listener. Request methods pass the id to the ConversationApi singleton: the
 * QueueCallback forms hand the value the API returns to addId from PendingIdList, while the
 * ResultCallback forms record nothing. Local reads and writes run through TaskExecutor and report
 * back in AsyncCallback.onSuccess, and a successful write updates the cached Conversation and
 * calls notifyConversationUpdated. setListener stores the listener and registers the model with
 * ModelRegistry, and flush undoes both before PendingIdList's own flush runs. Static helpers build
 * and parse single-chat ids and write drafts and local ext.
 */
package com.bytedance.im.core.model;

import android.text.TextUtils;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.client.IMEnum;
import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.api.ConversationApi;
import com.bytedance.im.core.internal.task.AsyncCallback;
import com.bytedance.im.core.internal.task.AsyncTask2;
import com.bytedance.im.core.internal.task.ExecutorHolder;
import com.bytedance.im.core.internal.task.TaskExecutor;
import com.bytedance.im.core.internal.db.IMConversationDao;
import com.bytedance.im.core.internal.db.IMConversationMemberDao;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.queue.QueueCallback;
import com.bytedance.im.core.internal.utils.Logger2;
import com.bytedance.im.core.internal.utils.ModelRegistry;
import com.bytedance.im.core.proto.BatchUpdateConversationParticipantResponseBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ConversationModel extends PendingIdList implements ConversationModelListener {

    private static final String TAG = "ConversationModel ";
    /**
     * Set once in the constructor and used as the target id by most instance methods;
     * queryGroupManagerList and queryMember take their own id parameter instead.
     */
    private String conversationId;
    /**
     * Holds at most one receiver, and every ConversationModelListener method on this model
     * forwards to it. It is null before setListener and after flush.
     */
    private ConversationModelListener listener;

    public ConversationModel(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    /**
     * Reads ConversationManager's cache on each call, so it returns null once the conversation is
     * no longer cached.
     */
    public Conversation getConversation() {
        return ConversationManager.getInstance().getConversation(conversationId);
    }

    /**
     * Replaces any earlier listener and registers this model with ModelRegistry; flush is the
     * matching call that clears the listener and unregisters.
     */
    public void setListener(ConversationModelListener listener) {
        this.listener = listener;
        ModelRegistry.getInstance().addListener(this);
    }

    @Override
    public void flush() {
        listener = null;
        ModelRegistry.getInstance().removeListener(this);
        super.flush();
    }

    /**
     * Same as the static updateLocalExt with this model's id, so callback runs whether or not the
     * write succeeds.
     */
    public void updateExt(Map<String, String> localExt, Runnable callback) {
        updateLocalExt(conversationId, localExt, callback);
    }

    /**
     * When ConversationManager holds no cached conversation for this id, the method returns
     * without sending anything and cb is never called. The same guard precedes most request
     * methods down to fetchMemberWithTagAsync. The value the API returns is passed to addId.
     */
    public void fetchConversation(boolean withList, QueueCallback cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        addId(ConversationApi.getInstance().fetchConversation(conversationId, withList, cb));
    }

    /**
     * Async form with the same guard, but nothing is recorded with addId here; callback is the
     * only thing handed the outcome.
     */
    public void fetchConversationAsync(boolean withList, ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().fetchConversationAsync(conversationId, withList, callback);
    }

    /**
     * Refresh variant; like fetchConversation, it passes withList through unchanged and records
     * the returned value with addId.
     */
    public void refreshConversation(boolean withList, QueueCallback cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        addId(ConversationApi.getInstance().refreshConversation(conversationId, withList, cb));
    }

    public void refreshConversationAsync(boolean withList, ResultCallback<Conversation> cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().refreshConversationAsync(conversationId, withList, cb);
    }

    /**
     * Sync variant with only a ResultCallback form here, so nothing goes to addId.
     */
    public void syncConversationAsync(boolean withList, ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().syncConversationAsync(conversationId, withList, callback);
    }

    /**
     * conversationShortId goes to the API alongside the full id, but the guard checks only the
     * full id.
     */
    public void fetchConversationById(String conversationShortId, QueueCallback cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        addId(ConversationApi.getInstance().fetchConversationById(conversationId, conversationShortId, cb));
    }

    public void fetchConversationByIdAsync(String conversationShortId, ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().fetchConversationByIdAsync(conversationId, conversationShortId, callback);
    }

    /**
     * params must be a HashMap rather than any Map, and it is passed to the API unchanged.
     */
    public void fetchConversationByIdWithExt(String conversationShortId, HashMap<String, String> params, ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().fetchConversationByIdWithExt(conversationId, conversationShortId, params, callback);
    }


    public void refreshConversationById(String conversationShortId, QueueCallback cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        addId(ConversationApi.getInstance().refreshConversationById(conversationId, conversationShortId, cb));
    }

    public void refreshConversationByIdAsync(String conversationShortId, ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().refreshConversationByIdAsync(conversationId, conversationShortId, callback);
    }

    public void refreshConversationByIdWithExt(String conversationShortId, HashMap<String, String> params, ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().refreshConversationByIdWithExt(conversationId, conversationShortId, params, callback);
    }

    /**
     * Sync by short id; the QueueCallback form records the returned value with addId, as the fetch
     * and refresh forms do.
     */
    public void syncConversationById(String conversationShortId, QueueCallback cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        addId(ConversationApi.getInstance().syncConversationById(conversationId, conversationShortId, cb));
    }

    public void syncConversationByIdAsync(String conversationShortId, ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().syncConversationByIdAsync(conversationId, conversationShortId, callback);
    }

    public void syncConversationByIdWithExt(String conversationShortId, HashMap<String, String> params, ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().syncConversationByIdWithExt(conversationId, conversationShortId, params, callback);
    }

    /**
     * The pull family mirrors fetch, refresh and sync by short id: a QueueCallback form using
     * addId, plus Async and WithExt forms that do not.
     */
    public void pullConversationById(String conversationShortId, QueueCallback cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        addId(ConversationApi.getInstance().pullConversationById(conversationId, conversationShortId, cb));
    }

    public void pullConversationByIdAsync(String conversationShortId, ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().pullConversationByIdAsync(conversationId, conversationShortId, callback);
    }

    public void pullConversationByIdWithExt(String conversationShortId, HashMap<String, String> params,
                                            ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().pullConversationByIdWithExt(conversationId, conversationShortId, params, callback);
    }

    /**
     * ext is passed unchanged; with no cached conversation the call returns before ext is used.
     */
    public void fetchConversationByExt(Map<String, String> ext, QueueCallback cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        addId(ConversationApi.getInstance().fetchConversationByExt(conversationId, ext, cb));
    }

    public void fetchConversationByExtAsync(Map<String, String> ext, ResultCallback<Conversation> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().fetchConversationByExtAsync(conversationId, ext, callback);
    }

    public void refreshConversationByExt(Map<String, String> ext, QueueCallback cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        addId(ConversationApi.getInstance().refreshConversationByExt(conversationId, ext, cb));
    }

    public void refreshConversationByExtAsync(Map<String, String> ext, ResultCallback callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().refreshConversationByExtAsync(conversationId, ext, callback);
    }

    /**
     * cursor and count go unchanged to ConversationApi, with no range check here, and the returned
     * value is recorded with addId.
     */
    public void fetchMembers(long cursor, int count, QueueCallback cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        addId(ConversationApi.getInstance().fetchMembers(conversationId, cursor, count, cb));
    }

    public void fetchMembersAsync(long cursor, int count, Map<String, String> ext,
                                  ResultCallback<Member> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().fetchMembersAsync(conversationId, cursor, count, ext, callback);
    }

    /**
     * This method has no cached-conversation check, so the request is sent even when
     * ConversationManager does not hold the conversation.
     */
    public void updateParticipants(List<Long> mids, int type, Map<String, String> ext,
                                   ResultCallback<BatchUpdateConversationParticipantResponseBody>
                                           callback) {
        ConversationApi.getInstance().updateParticipants(conversationId, mids, type, ext, callback);
    }

    /**
     * curCursor and tag are passed through unchanged; the result is recorded with addId after the
     * cached-conversation check.
     */
    public void fetchMemberWithTag(long curCursor, String tag, QueueCallback cb) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        addId(ConversationApi.getInstance().fetchMemberWithTag(conversationId, curCursor, tag, cb));
    }

    public void fetchMemberWithTagAsync(long curCursor, String tag, Map<String, String> ext,
                                        ResultCallback<Member> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().fetchMemberWithTagAsync(conversationId, curCursor, tag, ext, callback);
    }

    /**
     * Loads members with no callback; the list still reaches the listener through
     * onMembersChanged.
     */
    public void queryMembers() {
        queryMemberList(null);
    }

    /**
     * Reads the stored member list for this id away from the calling thread. On success it first
     * forwards the list to onMembersChanged so a registered listener sees it, then gives it to
     * callback, which may be null.
     */
    public void queryMemberList(final ResultCallback<List<Member>> callback) {
        Logger2.info(TAG + "queryMemberList:" + conversationId);
        TaskExecutor.execute(new AsyncTask2() {
            @Override
            public Object execute() {
                return loadMembers();
            }

            public List<Member> loadMembers() {
                return IMConversationMemberDao.getMemberList(conversationId);
            }
        }, new AsyncCallback<List<Member>>() {
            @Override
            public void onSuccess(List<Member> members) {
                onMembersChanged(conversationId, members);
                if (callback == null) {
                    return;
                }
                callback.onResult(members);
            }
        });
    }

    /**
     * The conversationId parameter shadows the field, so this reads the managers of whatever
     * conversation is passed. An empty id or a null callback returns before any work, and unlike
     * queryMemberList the result is not forwarded to the listener.
     */
    public void queryGroupManagerList(final String conversationId, final ResultCallback<List<Member>> callback) {
        Logger2.info(TAG + "queryGroupManagerList:" + conversationId);
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }
        if (callback == null) {
            return;
        }
        TaskExecutor.execute(new AsyncTask2() {
                           @Override
                           public Object execute() {
                               return loadManagers();
                           }

                           public List<Member> loadManagers() {
                               return IMConversationMemberDao.getGroupManagerList(conversationId);
                           }
                       }, new AsyncCallback<List<Member>>() {
                           @Override
                           public void onSuccess(List<Member> members) {
                               callback.onResult(members);
                           }
                       }
        );
    }

    /**
     * Returns without querying when either id is empty or callback is null. The lookup uses the
     * conversationId parameter, which shadows the field, while the log line reads the field
     * through this.
     */
    public void queryMember(final String conversationId, final String uid, final ResultCallback<Member> callback) {
        Logger2.info(TAG + "queryMember, conversationId:" + this.conversationId + ", uid:" + uid);
        if (TextUtils.isEmpty(conversationId) || TextUtils.isEmpty(uid)) {
            return;
        }
        if (callback == null) {
            return;
        }
        TaskExecutor.execute(new AsyncTask2() {
                           @Override
                           public Object execute() {
                               return loadMember();
                           }

                           public Member loadMember() {
                               return IMConversationMemberDao.getMember(conversationId, uid);
                           }
                       }, new AsyncCallback<Member>() {
                           @Override
                           public void onSuccess(Member member) {
                               callback.onResult(member);
                           }
                       }
        );
    }

    /**
     * From here through queryAllMembers, requests skip the cached-conversation check. refreshAll,
     * fetchConversationWithFlag, fetchMembersByIds, refreshMembersByIds and fetchLatest still
     * record their returned value with addId.
     */
    public void refreshAll(QueueCallback cb) {
        addId(ConversationApi.getInstance().refreshAll(conversationId, cb));
    }

    /**
     * force is passed to the API unchanged, next to the callback.
     */
    public void fetchConversationWithFlag(QueueCallback cb, boolean force) {
        addId(ConversationApi.getInstance().fetchConversationWithFlag(conversationId, cb, force));
    }

    public void fetchDraft(ResultCallback<String> callback) {
        ConversationApi.getInstance().fetchDraft(conversationId, callback);
    }

    public void fetchDraftWithFlag(ResultCallback<String> callback, boolean force) {
        ConversationApi.getInstance().fetchDraftWithFlag(conversationId, callback, force);
    }

    /**
     * Shorthand for fetchDraftRemote with forceRemote set to true.
     */
    public void fetchDraftLatest(ResultCallback<String> callback) {
        fetchDraftRemote(true, callback);
    }

    public void fetchDraftRemote(boolean forceRemote, ResultCallback<String> callback) {
        ConversationApi.getInstance().fetchDraftRemote(conversationId, forceRemote, callback);
    }

    public void fetchMembersByIds(List<Long> uids, QueueCallback cb) {
        addId(ConversationApi.getInstance().fetchMembersByIds(conversationId, uids, cb));
    }

    /**
     * Passes a null ext to queryMembersByIdsWithExt.
     */
    public void queryMembersByIds(List<Long> uids, ResultCallback<List<Member>> callback) {
        queryMembersByIdsWithExt(uids, null, callback);
    }

    public void queryMembersByIdsWithExt(List<Long> uids, Map<String, String> ext, ResultCallback<List<Member>> callback) {
        ConversationApi.getInstance().queryMembersByIdsWithExt(conversationId, uids, ext, callback);
    }

    public void queryMembersByIdsAndExt(long minIndex, List<Long> keys, Map<String, String> localExt, ResultCallback<List<Member>> callback) {
        ConversationApi.getInstance().queryMembersByIdsAndExt(conversationId, minIndex, keys, localExt, callback);
    }

    /**
     * minIndex, keys, offset and count go unchanged to the API; no bounds are checked here.
     */
    public void queryMembersPaged(long minIndex, List<Long> keys, int offset, int count, Map<String, String> localExt, ResultCallback<List<Member>> callback) {
        ConversationApi.getInstance().queryMembersPaged(conversationId, minIndex, keys, offset, count, localExt, callback);
    }

    public void refreshMembersByIds(List<Long> uids, QueueCallback cb) {
        addId(ConversationApi.getInstance().refreshMembersByIds(conversationId, uids, cb));
    }

    /**
     * Async counterpart of refreshMembersByIds; ext is passed through and nothing is recorded with
     * addId.
     */
    public void refreshMembersByIdsAsync(List<Long> uids, Map<String, String> ext, ResultCallback<List<Member>> callback) {
        ConversationApi.getInstance().refreshMembersByIdsAsync(conversationId, uids, ext, callback);
    }

    public void fetchLatest(QueueCallback cb) {
        addId(ConversationApi.getInstance().fetchLatest(conversationId, cb));
    }

    public void queryAllMembers(ResultCallback<List<Member>> callback) {
        ConversationApi.getInstance().queryAllMembers(conversationId, callback);
    }

    @Override
    public void onConversationDeleted(Conversation conversation) {
        // Each forwarding method reads listener once into a local. A flush that nulls the field
        // between the check and the call therefore cannot cause a NullPointerException, and an
        // event that arrives with no listener is dropped.
        ConversationModelListener current = listener;
        if (current != null) {
            current.onConversationDeleted(conversation);
        }
    }

    @Override
    public void onConversationUpdated(Conversation conversation, int type) {
        ConversationModelListener current = listener;
        if (current != null) {
            current.onConversationUpdated(conversation, type);
        }
    }

    @Override
    public void onConversationRemoved(Conversation conversation) {
        ConversationModelListener current = listener;
        if (current != null) {
            current.onConversationRemoved(conversation);
        }
    }

    @Override
    public void onConversationAdded(Conversation conversation) {
        ConversationModelListener current = listener;
        if (current != null) {
            current.onConversationAdded(conversation);
        }
    }

    @Override
    public void onConversationChanged(Conversation conversation) {
        ConversationModelListener current = listener;
        if (current != null) {
            current.onConversationChanged(conversation);
        }
    }

    @Override
    public void onMembersChanged(String conversationId, List<Member> list) {
        ConversationModelListener current = listener;
        if (current != null) {
            current.onMembersChanged(conversationId, list);
        }
    }

    @Override
    public void onMemberRemoved(List<Member> members) {
        ConversationModelListener current = listener;
        if (current != null) {
            current.onMemberRemoved(members);
        }
    }

    @Override
    public void onMemberAdded(List<Member> members) {
        ConversationModelListener current = listener;
        if (current != null) {
            current.onMemberAdded(members);
        }
    }

    @Override
    public void onMemberListLoaded(List<Member> members) {
        ConversationModelListener current = listener;
        if (current != null) {
            current.onMemberListLoaded(members);
        }
    }

    @Override
    public int getUnreadCount() {
        // With no listener attached this returns 0, the same value as a listener reporting zero
        // unread.
        ConversationModelListener current = listener;
        if (current != null) {
            return current.getUnreadCount();
        }

        return 0;
    }

    @Override
    public void onStatusChangedWithIds(String conversationId, int readTag, List<Long> ids) {
        ConversationModelListener current = listener;
        if (current != null) {
            current.onStatusChangedWithIds(conversationId, readTag, ids);
        }
    }

    @Override
    public void onStatusChanged(String conversationId, int readTag) {
        ConversationModelListener current = listener;
        if (current != null) {
            current.onStatusChanged(conversationId, readTag);
        }
    }

    /**
     * Uses convType 0.
     */
    public static String buildConversationId(long fromId) {
        return buildConversationId(0, fromId);
    }

    // Format: "<convType>:<type>:<smaller uid>:<larger uid>"
    public static String buildConversationId(int convType, long fromId) {
        StringBuilder sb = new StringBuilder();
        // Negative types are clamped, so convType -5 yields a leading 0.
        sb.append(Math.max(0, convType));
        sb.append(":");
        sb.append(IMEnum.ConversationType.SINGLE_CHAT);
        sb.append(":");

        long currentUserFromId = ClientManager.getInstance().getBridge().getUid();

        // Putting the smaller uid first makes both participants derive the same id. With uid 200
        // and fromId 100, or uid 100 and fromId 200, the tail is 100:200. Equal ids take the else
        // branch and give that value twice.
        if (currentUserFromId < fromId) {
            sb.append(currentUserFromId);
            sb.append(":");
            sb.append(fromId);
        } else {
            sb.append(fromId);
            sb.append(":");
            sb.append(currentUserFromId);
        }

        return sb.toString();
    }

    /**
     * Returns -1 for an empty id, for an id that does not split into exactly four colon-separated
     * parts, and when neither of the last two parts equals the current uid. Those two parts must
     * be decimal longs, or Long.valueOf throws NumberFormatException. Example: a:b:100:200 gives
     * 100 for uid 200, 200 for uid 100, and -1 for uid 300.
     */
    public static long getPeerId(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return -1;
        }

        String[] res = conversationId.split(":");
        if (res.length != 4) {
            return -1;
        }

        long first = Long.valueOf(res[2]);
        long second = Long.valueOf(res[3]);
        long userId = ClientManager.getInstance().getBridge().getUid();
        // If both parts equal the uid, this first test wins and the uid itself is returned.
        if (userId == first) {
            return second;
        }
        if (userId == second) {
            return first;
        }
        return -1;
    }

    public void saveDraft(String draft) {
        saveDraftToDb(draft, conversationId);
    }

    /**
     * Returns early when the conversation is not cached or the draft equals the current one;
     * TextUtils.equals treats two nulls as equal. The DB write runs on the draft executor, and the
     * cache update plus notifyConversationUpdated with type 9 happen only after the write
     * succeeds.
     */
    public static void saveDraftToDb(String draft, String conversationId) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        if (TextUtils.equals(draft, conversation.getDraftContent())) {
            return;
        }
        final String cId = conversationId;
        final String res = draft;
        // A null or empty draft gets time 0; any other draft gets the current epoch millis.
        final long time = TextUtils.isEmpty(draft) ? 0 : System.currentTimeMillis();
        // A cleared draft is applied to the cached conversation at once, before the write, while a
        // non-empty one appears only after the write succeeds. A failed write therefore leaves a
        // cleared draft cleared in memory, but keeps the old text when the new draft is non-empty.
        if (TextUtils.isEmpty(draft)) {
            conversation.setDraftContent(draft);
            conversation.setDraftTime(time);
        }
        Logger2.info(TAG + "saveDraft");
        TaskExecutor.executeOn(new AsyncTask2() {
            @Override
            public Object execute() {
                return saveDraft();
            }

            public Boolean saveDraft() {
                return IMConversationDao.updateDraft(cId, res, time);
            }
        }, new AsyncCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success == null || !success) {
                    return;
                }
                // Looked up again by id because the conversation may have left the cache while the
                // write ran; in that case the result is dropped.
                Conversation conversation = ConversationManager.getInstance().getConversation(cId);
                if (conversation == null) {
                    return;
                }
                conversation.setDraftContent(res);
                conversation.setDraftTime(time);
                ConversationManager.getInstance().notifyConversationUpdated(conversation, 9);
            }
        }, ExecutorHolder.getDraftExecutor());
    }

    /**
     * Writes localExt in the background. On success it sets the ext on the cached conversation, if
     * one exists, and notifies with type 10. callback may be null, and it runs after both success
     * and failure with no way to tell which happened.
     */
    public static void updateLocalExt(String conversationId, Map<String, String> localExt, Runnable callback) {
        final String cId = conversationId;
        final Map<String, String> res = localExt;
        final Runnable cb = callback;
        Logger2.info(TAG + "updateLocal, conversationId:" + conversationId);
        TaskExecutor.execute(new AsyncTask2() {
            @Override
            public Object execute() {
                return updateLocal();
            }

            public Boolean updateLocal() {
                return IMConversationDao.updateLocalExt(cId, res);
            }
        }, new AsyncCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success == null || !success) {
                    if (cb != null) {
                        cb.run();
                    }
                    return;
                }

                Conversation conversation = ConversationManager.getInstance().getConversation(cId);
                if (conversation != null) {
                    conversation.setLocalExt(res);
                    ConversationManager.getInstance().notifyConversationUpdated(conversation, 10);
                }

                if (cb != null) {
                    cb.run();
                }
            }
        });
    }

    /**
     * Unlike updateLocalExt, a failed write is reported through onFailure with an error built from
     * code -3001. On success, onResult receives the cached conversation, or null if none is
     * cached. callback is called without a null check, so it must be non-null.
     */
    public static void updateLocalExtWithCallback(String conversationId, Map<String, String> localExt, ResultCallback<Conversation> callback) {
        final String cId = conversationId;
        final Map<String, String> res = localExt;
        final ResultCallback<Conversation> cb = callback;
        Logger2.info(TAG + "updateLocal, conversationId:" + conversationId);
        TaskExecutor.execute(new AsyncTask2() {
            @Override
            public Object execute() {
                return updateLocal();
            }

            public Boolean updateLocal() {
                return IMConversationDao.updateLocalExt(cId, res);
            }
        }, new AsyncCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (success == null || !success) {
                    cb.onFailure(ErrorInfo.from(ErrorFactory.fromCode(-3001)));
                    return;
                }

                Conversation conversation = ConversationManager.getInstance().getConversation(cId);
                if (conversation != null) {
                    conversation.setLocalExt(res);
                    ConversationManager.getInstance().notifyConversationUpdated(conversation, 10);
                }
                cb.onResult(conversation);
            }
        });
    }

    /**
     * Runs the DAO write on the calling thread and returns its result; the cached conversation is
     * not updated and no listener is notified.
     */
    public static boolean updateConversationExt(String conversationId, Map<String, String> localExt) {
        final String cId = conversationId;
        final Map<String, String> res = localExt;

        return IMConversationDao.updateLocalExt(cId, res);
    }

    /**
     * Passes a null ext to updateReadStatusWithExt.
     */
    public void updateReadStatus(List<ReadStatusItem> readStatus,
                                 final ResultCallback<List<Long>> callback) {
        updateReadStatusWithExt(readStatus, null, callback);
    }

    /**
     * Guarded by the cached-conversation check. sendReadStatus is called with true here and with
     * false from markReadByIdsWithExt, and readStatus is passed as given.
     */
    public void updateReadStatusWithExt(List<ReadStatusItem> readStatus, Map<String, String> ext,
                                        final ResultCallback<List<Long>> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().sendReadStatus(true, conversationId, readStatus, ext, callback);
    }

    public void markReadByIds(List<Long> mids, final ResultCallback<List<Long>> callback) {
        markReadByIdsWithExt(mids, null, callback);
    }


    /**
     * Returns without calling callback when the conversation is not cached or when mids is null or
     * empty. Each id becomes a ReadStatusItem with index 0, so mids [5, 7] become two items, (5,
     * 0) and (7, 0).
     */
    public void markReadByIdsWithExt(List<Long> mids, Map<String, String> localExt,
                                     final ResultCallback<List<Long>> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        if (mids == null) {
            return;
        }
        if (mids.size() == 0) {
            return;
        }
        List<ReadStatusItem> readStatusItems = new ArrayList<>();
        for (long mid : mids) {
            final ReadStatusItem readStatusItem = new ReadStatusItem();
            readStatusItem.setMessageId(mid);
            readStatusItem.setIndex(0L);
            readStatusItems.add(readStatusItem);
        }
        ConversationApi.getInstance().sendReadStatus(false, conversationId, readStatusItems, localExt, callback);
    }

    /**
     * Guarded by the cached-conversation check; useLocal and force are passed to the API
     * unchanged.
     */
    public void fetchRemoteState(boolean useLocal, boolean force,
                                 final ResultCallback<String> callback) {
        if (ConversationManager.getInstance().getConversation(conversationId) == null) {
            return;
        }
        ConversationApi.getInstance().fetchRemoteState(conversationId, useLocal, force, callback);
    }
}
