/*
 * Requests the minimum-index list of a conversation's participants from the server and passes it
 * to the result callback. fetchParticipantsMinIndex looks the conversation up in
 * ConversationManager and sends the request under that conversation's inbox type. The Conversation
 * object travels as the only param, so onResponse can tag the request metric with its id and type.
 */
package com.bytedance.im.core.internal.api;

import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.metric.RequestMetric;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.GetConversationParticipantsMinIndexV3RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ParticipantMinIndex;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;

public class ParticipantsMinIndexFetcher extends BaseRequest2<List<ParticipantMinIndex>> {
    public ParticipantsMinIndexFetcher() {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3.getValue());
    }

    public ParticipantsMinIndexFetcher(ResultCallback<List<ParticipantMinIndex>> resultCallback) {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS_MIN_INDEX_V3.getValue(), resultCallback);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected void onResponse(ErrorFactory result, Runnable finisher) {
        boolean item = result.isSuccess() && checkResponse(result);
        // params[0] is the Conversation sent by fetchParticipantsMinIndex; it is read before
        // branching because the metric below needs it on both outcomes.
        Conversation conversation = (Conversation) result.getParams()[0];
        String conversationId = conversation.getConversationId();
        if (item) {
            notifyResult(result.getResponse().body.participants_min_index_body.indexes);
        } else {
            notifyError(result);
        }
        // The metric is reported after the callback fires, with the success flag plus the
        // conversation id and type.
        RequestMetric.create(result, item)
                .put("conversation_id", conversationId)
                .put("conversation_type", conversation.getConversationType())
                .report();
    }

    @Override
    protected boolean checkResponse(ErrorFactory result) {
        // Null-checks every level down to participants_min_index_body; the indexes list itself is
        // passed on unchecked.
        return result != null && result.getResponse() != null && result.getResponse().body != null && result.getResponse().body.participants_min_index_body != null;
    }

    public void fetchParticipantsMinIndex(String conversationId) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // A missing or local-only conversation fails at once with -1017 and nothing is sent, so no
        // metric is reported for it.
        if (conversation == null || conversation.isLocal()) {
            notifyError(ErrorFactory.buildError(-1017));
            return;
        }
        GetConversationParticipantsMinIndexV3RequestBody requestBody = new GetConversationParticipantsMinIndexV3RequestBody.Builder()
                .conversationShortId(conversation.getConversationShortId())
                .conversationType(conversation.getConversationType())
                .conversationId(conversation.getConversationId())
                .build();
        RequestBody requestBodyv2 = new RequestBody.Builder().participantsMinIndexBody(requestBody).build();
        // Sending under the conversation's own inbox type routes the request to the inbox it
        // belongs to.
        sendWithType(conversation.getInboxType(), requestBodyv2, null, new Object[]{conversation});
    }
}
