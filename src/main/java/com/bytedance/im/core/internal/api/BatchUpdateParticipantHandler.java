/*
 * Asks the server to apply an operation to a list of participant ids in a conversation, then
 * copies the participants the server confirmed into the local member table and the in-memory
 * conversation manager. sendUpdateParticipants validates its input, builds the request from the
 * cached conversation and passes the conversation id as param 0. onResponse reads that id back,
 * converts each successful participant and writes them on a background task; only if the write
 * reports true is ConversationManager updated. The caller's callback receives the raw response
 * body whether or not the local write ran, and a request metric tagged with the conversation id is
 * reported on both success and failure.
 */
package com.bytedance.im.core.internal.api;

import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.db.IMConversationMemberDao;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.task.AsyncCallback;
import com.bytedance.im.core.internal.task.AsyncTask2;
import com.bytedance.im.core.internal.task.TaskExecutor;
import com.bytedance.im.core.internal.utils.ConversationUtils;
import com.bytedance.im.core.internal.utils.Logger2;
import com.bytedance.im.core.metric.RequestMetric;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.model.ConversationManager;
import com.bytedance.im.core.proto.BatchUpdateConversationParticipantRequestBody;
import com.bytedance.im.core.proto.BatchUpdateConversationParticipantResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.UpdateConversationParticipantResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class BatchUpdateParticipantHandler extends BaseRequest2<BatchUpdateConversationParticipantResponseBody> {
    BatchUpdateParticipantHandler() {
        super(IMCMD.BATCH_UPDATE_CONVERSATION_PARTICIPANT.getValue());
    }

    BatchUpdateParticipantHandler(ResultCallback<BatchUpdateConversationParticipantResponseBody> callback) {
        super(IMCMD.BATCH_UPDATE_CONVERSATION_PARTICIPANT.getValue(), callback);
    }

    @Override
    protected void onResponse(final ErrorFactory errorFactory, Runnable callInRunnableWhenFailed) {
        // Param 0 is the convId passed as the last argument of sendWithType in
        // sendUpdateParticipants.
        final String conversationId = (String) errorFactory.getParams()[0];
        if (errorFactory.isSuccess() && checkResponse(errorFactory)) {
            final BatchUpdateConversationParticipantResponseBody body = errorFactory.getResponse().body.batch_update_conversation_participant_body;
            List<UpdateConversationParticipantResult> success_participants = body.success_participants;
            if (success_participants != null && !success_participants.isEmpty()) {
                final List participants = new ArrayList<>();
                for (UpdateConversationParticipantResult updateConversationParticipantResult : success_participants) {
                    // Null entries and entries without a participant are dropped, so participants
                    // can end up shorter than success_participants.
                    if (updateConversationParticipantResult != null && updateConversationParticipantResult.participant != null) {
                        participants.add(ConversationUtils.convertParticipant(conversationId, updateConversationParticipantResult.participant));
                    }
                }
                // The conversation is looked up again when the response arrives; it supplies the
                // conversation type for the member update.
                final Conversation conv = ConversationManager.inst().getConversation(conversationId);
                if (conv != null) {
                    TaskExecutor.execute(new AsyncTask2() {
                        @Override
                        public Object onRun() {
                            // Runs off the calling thread; its Boolean result is handed to
                            // onResult.
                            return IMConversationMemberDao.updateMembers(conversationId, conv.getConversationType(), participants);
                        }
                    }, new AsyncCallback<Boolean>() {
                        @Override
                        public void onResult(Boolean data) {
                            // In-memory members are updated only after the database write reports
                            // true; a null or false result leaves them unchanged.
                            if (data != null && data) {
                                ConversationManager.inst().onUpdateMembers(participants);
                            }
                        }
                    });
                } else {
                    Logger2.e("BatchUpdateMemberHandler try update member db, but conversation is null, convId:" + conversationId);
                }
            }
            // Notified right after the database task is scheduled, so the callback can run before
            // the local member table is updated.
            notifyResult(body);
            RequestMetric.create(errorFactory, true).put("conversation_id", conversationId).report();
        } else {
            RequestMetric.create(errorFactory, false).put("conversation_id", conversationId).report();
            notifyError(errorFactory);
        }
    }

    @Override
    protected boolean checkResponse(ErrorFactory errorFactory) {
        // Requires the response body and its batch_update_conversation_participant_body field to
        // be present.
        return errorFactory.getResponse().body != null
                && errorFactory.getResponse().body.batch_update_conversation_participant_body != null;
    }

    public void sendUpdateParticipants(String convId, List<Long> participants, int operate, Map<String, String> options) {
        final Conversation conv = ConversationManager.inst().getConversation(convId);
        // Fails early with -1017 when the conversation is not cached locally, because its short
        // id, type and inbox type are needed for the request.
        if (conv == null) {
            notifyError(ErrorFactory.buildError(-1017));
            return;
        }
        // A null or empty participant list fails with -1015 before anything is sent.
        if (participants == null || participants.isEmpty()) {
            notifyError(ErrorFactory.buildError(-1015));
            return;
        }
        BatchUpdateConversationParticipantRequestBody.Builder builder = new BatchUpdateConversationParticipantRequestBody.Builder()
                .conversation_id(convId)
                .conversation_short_id(conv.getConversationShortId())
                .conversation_type(conv.getConversationType())
                .participants(participants)
                .operation(operate);
        // biz_ext is set only when options are given; otherwise the builder's default is left in
        // place.
        if (options != null) {
            builder.biz_ext(options);
        }
        RequestBody body = new RequestBody.RequestBodyBuilder().batch_update_conversation_participant_body(builder.build()).build();
        // The conversation's inbox type selects the channel, and convId is attached as param 0 for
        // onResponse.
        sendWithType(conv.getInboxType(), body, null, convId);
    }
}
