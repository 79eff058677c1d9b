/*
 * Sends a batch-unmark request for a set of server message ids in one conversation and turns the
 * server's reply into an UnmarkResult for the callback. sendBatchUnmark builds the protobuf
 * request and sends it with inbox type 0. The reply arrives in onResponse, which validates the
 * body through checkResponse before reading it.
 */
package com.bytedance.im.core.internal.api;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.utils.Logger2;
import com.bytedance.im.core.model.UnmarkResult;
import com.bytedance.im.core.proto.ActionType;
import com.bytedance.im.core.proto.BatchUnmarkMessageRequestBody;
import com.bytedance.im.core.proto.BatchUnmarkMessageResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

import java.util.List;

class BatchUnmarkMessageHandler extends BaseRequest2<UnmarkResult> {

    private static final String TAG = "BatchUnmarkMessageHandler";

    public BatchUnmarkMessageHandler() {
        super(IMCMD.BATCH_UNMARK_MESSAGE.getValue());
    }

    public BatchUnmarkMessageHandler(ResultCallback<UnmarkResult> callback) {
        super(IMCMD.BATCH_UNMARK_MESSAGE.getValue(), callback);
    }

    @Override
    protected void onResponse(ErrorFactory response, Runnable callInRunnableWhenFailed) {
        // A result is built only when the request succeeded and the response, its body and the
        // batch_unmark_message field are all present; any other outcome goes to notifyError.
        if (checkResponse(response) && response.isSuccess()) {
            BatchUnmarkMessageResponseBody body = response.getResponse().body.batch_unmark_message;
            // Copies the server message id, check code, check message and status from the reply
            // body.
            UnmarkResult result = new UnmarkResult(body.server_message_id, body.check_code, body.check_message, body.status);
            notifyResult(result);
        } else {
            notifyError(response);
        }
    }

    @Override
    protected boolean checkResponse(ErrorFactory response) {
        // Checks every level of the chain, so onResponse can read body.batch_unmark_message
        // without its own null checks.
        return response.getResponse() != null && response.getResponse().body != null
                && response.getResponse().body.batch_unmark_message != null;
    }

    public void sendBatchUnmark(String conversationId, long conversationShortId,
                                int conversationType, List<Long> msgIdList,
                                ActionType actionType, long reportId) {
        // When the user is not logged in, the call only logs and returns, and the callback is
        // never invoked.
        if (!ClientManager.inst().isLogin()) {
            Logger2.i(TAG + ", should login first");
            return;
        }

        BatchUnmarkMessageRequestBody body = new BatchUnmarkMessageRequestBody.Builder()
                .conversation_id(conversationId)
                .conversation_short_id(conversationShortId)
                .conversation_type(conversationType)
                .server_message_ids(msgIdList)
                .action_type(actionType)
                .report_id(reportId)
                .build();
        // No extra params are attached, so onResponse reads nothing from getParams.
        sendWithType(0, new RequestBody.RequestBodyBuilder().batch_unmark_message(body).build(), null);
    }
}
