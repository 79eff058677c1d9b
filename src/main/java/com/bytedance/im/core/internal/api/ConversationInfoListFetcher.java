/*
 * Fetches conversation info for many conversations at once, keyed by conversation id, and applies
 * the results to ConversationManager. fetchConversationInfos splits the map into batches of up to
 * 50 non-null entries, and each batch gets its own fetcher instance. That instance's
 * loadConversations builds local Conversations from the message bodies, then sends one list
 * request with the whole batch map as its only param. If the request fails with code -1000,
 * onResponse falls back to those locally built conversations. On success it converts the returned
 * infos and members on a background task and pushes them to ConversationManager. When tracking is
 * on, the batch's ids are registered as pending in WaitChecker before sending and removed again on
 * either outcome.
 */
package com.bytedance.im.core.internal.api;

import android.util.Pair;

import com.bytedance.im.core.internal.wait.WaitChecker;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.task.AsyncCallback;
import com.bytedance.im.core.internal.task.AsyncTask2;
import com.bytedance.im.core.internal.task.ExecutorHolder;
import com.bytedance.im.core.internal.task.TaskExecutor;
import com.bytedance.im.core.internal.utils.ConversationUtils;
import com.bytedance.im.core.metric.RequestMetric;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.model.Member;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.GetConversationInfoListV2RequestBody;
import com.bytedance.im.core.proto.GetConversationInfoV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MessageBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ConversationInfoListFetcher extends BaseRequest2 {
    /**
     * When true, each batch's conversation ids are added to WaitChecker's pending set for the
     * inbox and later removed from it.
     */
    private boolean trackRequests;
    /**
     * Conversations built from this batch's message bodies before sending, used after a -1000
     * failure so the batch is still refreshed from local data; it holds one batch only, since each
     * batch uses its own instance.
     */
    private List<Conversation> pendingConversations;

    private ConversationInfoListFetcher() {
        this(false);
    }

    private ConversationInfoListFetcher(boolean trackRequests) {
        super(IMCMD.GET_CONVERSATION_INFO_LIST_V2.getValue());
        this.trackRequests = trackRequests;
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected void onResponse(final ErrorFactory result, Runnable finisher) {
        final int inboxType = result.getRequest().inbox_type;
        // The batch map sent by loadConversations as params[0]; it links each returned info back
        // to the message body it was requested for.
        final Map<String, MessageBody> bodies = (Map<String, MessageBody>) result.getParams()[0];
        if (!result.isSuccess() || !checkResponse(result)) {
            // Failure ends the inbox wait with 2, where the success path passes 1, and reports the
            // metric as failed.
            WaitChecker.stopWaiting(inboxType, 2);
            RequestMetric.create(result, false).report();
            // Only a -1000 code falls back to refreshing with the locally built conversations; any
            // other failure applies nothing to ConversationManager.
            if (result.getCode() == -1000) {
                if (pendingConversations != null && !pendingConversations.isEmpty()) {
                    ConversationManager.getInstance().refreshConversations(6, (Conversation[]) pendingConversations.toArray(new Conversation[0]));
                }
            }
            // Pending ids are removed on failure too, so they do not stay pending after the
            // request ends.
            if (trackRequests && bodies != null) {
                WaitChecker.removePendingUuids(inboxType, bodies.keySet());
            }
            return;
        }
        // Filled on the background thread with ids whose first participant page reports more
        // pages, then read in the callback to choose how each conversation is handled.
        final Set<String> moreIds = new HashSet<>();
        TaskExecutor.execute(new AsyncTask2() {
            @Override
            public Object doInBackground() {
                return loadConversationInfos();
            }

            public List<Pair<Pair<Conversation, Boolean>, List<Member>>> loadConversationInfos() {
                List<ConversationInfoV2> resp = result.getResponse().body.get_conversation_info_list_v2_body.conversation_info_list;
                // A null or empty list yields null; the callback then skips the updates but still
                // reports the metric and ends the wait.
                if (resp == null || resp.isEmpty()) {
                    return null;
                }
                List<Pair<Pair<Conversation, Boolean>, List<Member>>> conversationInfos = new ArrayList<>();

                for (ConversationInfoV2 conv : resp) {
                    MessageBody body = bodies.get(conv.conversation_id);
                    // Infos whose id is not in the sent batch map are skipped, because the create
                    // time must come from the matching message body.
                    if (body == null) {
                        continue;
                    }
                    Pair<Conversation, Boolean> convInfo = ConversationBuilder.fromInfo(inboxType, body.create_time, conv);
                    // Entries that ConversationBuilder cannot turn into a conversation are
                    // dropped.
                    if (convInfo == null || convInfo.first == null) {
                        continue;
                    }
                    List<Member> participants = null;
                    // Members are built only when the info carries a first page of participants;
                    // otherwise the pair holds null members.
                    if (conv.first_page_participants != null) {
                        participants = ConversationUtils.toMembers(convInfo.first.getConversationId(),
                                conv.first_page_participants.participants);
                    }
                    conversationInfos.add(new Pair<>(convInfo, participants));
                    // has_more is a boxed Boolean, so it is checked for null before being unboxed.
                    if (conv.first_page_participants != null && conv.first_page_participants.has_more != null && conv.first_page_participants.has_more) {
                        moreIds.add(conv.conversation_id);
                    }
                }
                return conversationInfos;
            }

        }, new AsyncCallback<List<Pair<Pair<Conversation, Boolean>, List<Member>>>>() {
            @Override
            public void onResult(List<Pair<Pair<Conversation, Boolean>, List<Member>>> data) {
                if (data != null && !data.isEmpty()) {
                    List<Conversation> convs = new ArrayList<>();
                    for (Pair<Pair<Conversation, Boolean>, List<Member>> convInfo : data) {
                        convs.add(convInfo.first.first);
                        // A conversation with more participant pages gets a
                        // ConversationRemovalTask instead of a member update from the partial
                        // first page; either way it still goes into the single updateConversations
                        // call below.
                        if (moreIds.contains(convInfo.first.first.getConversationId())) {
                            new ConversationRemovalTask().execute(convInfo.first.first.getConversationId(), null);
                        } else {
                            ConversationManager.getInstance().updateMembers(convInfo.first.first.getConversationId(), convInfo.second);
                        }
                    }
                    ConversationManager.getInstance().updateConversations(true, 5, (Conversation[]) convs.toArray(new Conversation[convs.size()]));
                }
                RequestMetric.create(result, true).report();
                WaitChecker.stopWaiting(inboxType, 1);
                if (trackRequests && bodies != null) {
                    WaitChecker.removePendingUuids(inboxType, bodies.keySet());
                }
            }
        });
    }

    @Override
    protected boolean checkResponse(ErrorFactory result) {
        // True only when the body, the list body and its conversation_info_list are present; an
        // empty list still passes.
        return result.getResponse().body != null
                && result.getResponse().body.get_conversation_info_list_v2_body != null
                && result.getResponse().body.get_conversation_info_list_v2_body.conversation_info_list != null;
    }

    private void loadConversations(final int inboxType, final Map<String, MessageBody> bodies) {
        // Null or empty input sends nothing; fetchConversationInfos relies on this when its final
        // batch is null.
        if (bodies == null || bodies.isEmpty()) {
            return;
        }
        if (trackRequests) {
            WaitChecker.addPendingUuids(inboxType, bodies.keySet());
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Rebuilt for this batch; bodies from which no conversation can be built are left
                // out.
                pendingConversations = new ArrayList<>();
                for (MessageBody body : bodies.values()) {
                    Conversation conv = ConversationBuilder.fromMessage(inboxType, body);
                    if (conv != null) {
                        pendingConversations.add(conv);
                    }
                }
                List<GetConversationInfoV2RequestBody> infoBody = new ArrayList<>();
                // Each body adds one request entry with its id, short id and type, and all entries
                // travel in a single list request.
                for (MessageBody body : bodies.values()) {
                    GetConversationInfoV2RequestBody request = new GetConversationInfoV2RequestBody.Builder()
                            .conversationId(body.conversation_id)
                            .conversationShortId(body.conversation_short_id)
                            .conversationType(body.conversation_type)
                            .build();
                    infoBody.add(request);
                }
                RequestBody body = new RequestBody.Builder().getConversationInfoListV2Body(new GetConversationInfoListV2RequestBody(infoBody)).build();
                // The whole map is the only param, read back in onResponse as params[0].
                sendWithType(inboxType, body, null, new Object[]{ bodies });
            }
        });
    }

    public static void fetchConversationInfos(int inboxType, Map<String, MessageBody> bodies) {
        // Defaults uuid tracking to off.
        fetchConversationInfos(inboxType, bodies, false);
    }

    public static void fetchConversationInfos(int inboxType, Map<String, MessageBody> bodies, boolean uuidTrackingEnabled) {
        if (bodies == null || bodies.isEmpty()) {
            return;
        }
        // Conversations are requested in batches of at most this many
        int batch = 50;
        // Stays null until the first entry of a batch arrives, so a map is only allocated when
        // there is something to put in it.
        Map<String, MessageBody> batchedBodies = null;
        for (String key : bodies.keySet()) {
            MessageBody body = bodies.get(key);
            // Null bodies are skipped and do not count toward the batch size.
            if (body == null) {
                continue;
            }
            if (batchedBodies == null) {
                batchedBodies = new HashMap<>();
            }
            batchedBodies.put(key, body);
            // A full batch is sent at once and a fresh map is started; for example, 120 entries go
            // out as 50, 50, then 20 in the final call.
            if (batchedBodies.size() == batch) {
                new ConversationInfoListFetcher(uuidTrackingEnabled).loadConversations(inboxType, batchedBodies);
                batchedBodies = null;
            }
        }
        // Sends the remainder; when the count is an exact multiple of 50, such as 100,
        // batchedBodies is null here and loadConversations returns without sending.
        new ConversationInfoListFetcher(uuidTrackingEnabled).loadConversations(inboxType, batchedBodies);
    }
}
