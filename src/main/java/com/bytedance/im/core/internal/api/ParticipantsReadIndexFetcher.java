/*
 * Requests the read-index list of a conversation's participants from the server and delivers it
 * through the result callback. fetchParticipantsReadIndex resolves the conversation through
 * ConversationManager and sends the request under that conversation's inbox type. The Conversation
 * itself is passed as the single param, and onResponse uses it to label the request metric.
 */
package com.bytedance.im.core.internal.api;

import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.metric.RequestMetric;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.GetConversationParticipantsReadIndexV3RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.ParticipantReadIndex;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;

public class ParticipantsReadIndexFetcher extends BaseRequest2<List<ParticipantReadIndex>> {
    public ParticipantsReadIndexFetcher() {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS_READ_INDEX_V3.getValue());
    }

    public ParticipantsReadIndexFetcher(ResultCallback<List<ParticipantReadIndex>> resultCallback) {
        super(IMCMD.GET_CONVERSATION_PARTICIPANTS_READ_INDEX_V3.getValue(), resultCallback);
    }

    @Override
    protected void onResponse(ErrorFactory result, Runnable finisher) {
        boolean item = result.isSuccess() && checkResponse(result);
        // The Conversation placed in params[0] by fetchParticipantsReadIndex is needed on both
        // paths, because the metric reports its id and type.
        Conversation conversation = (Conversation) result.getParams()[0];
        String conversationId = conversation.getConversationId();
        if (item) {
            notifyResult(result.getResponse().body.participants_read_index_body.indexes);
        } else {
            notifyError(result);
        }
        // The metric is reported once per response, after the result or error has been delivered.
        RequestMetric.create(result, item)
                .put("conversation_id", conversationId)
                .put("conversation_type", conversation.getConversationType())
                .report();
    }

    @Override
    protected boolean checkResponse(ErrorFactory result) {
        // Each level down to participants_read_index_body is checked for null, so the field access
        // in onResponse is only reached when all are present.
        return result != null && result.getResponse() != null && result.getResponse().body != null && result.getResponse().body.participants_read_index_body != null;
    }

    public void fetchParticipantsReadIndex(String conversationId) {
        Conversation conversation = ConversationManager.getInstance().getConversation(conversationId);
        // A conversation that is unknown or exists only locally is rejected with -1017 before any
        // request, so no metric is recorded for it.
        if (conversation == null || conversation.isLocal()) {
            notifyError(ErrorFactory.buildError(-1017));
            return;
        }
        GetConversationParticipantsReadIndexV3RequestBody requestBody = new GetConversationParticipantsReadIndexV3RequestBody.Builder()
                .conversationShortId(conversation.getConversationShortId())
                .conversationType(conversation.getConversationType())
                .conversationId(conversation.getConversationId())
                .build();
        RequestBody requestBodyv2 = new RequestBody.Builder().participantsReadIndexBody(requestBody).build();
        // The request goes out under the conversation's own inbox type.
        sendWithType(conversation.getInboxType(), requestBodyv2, null, new Object[]{conversation});
    }
}
