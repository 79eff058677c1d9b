/*
 * Requests the server-side info for one conversation and delivers it as a Conversation through the
 * result callback. A public fetchConversationInfo call first flags the conversation id in
 * WaitChecker. It then builds and sends the request on a shared executor, with a params array
 * holding the id, short id, type and inbox min index that onResponse reads back by position.
 * onResponse clears the flag whether the fetch succeeded or failed. It then either converts the
 * returned info on a background task and calls notifyResult, or calls notifyError.
 */
package com.bytedance.im.core.internal.api;

import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.wait.WaitChecker;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.task.AsyncCallback;
import com.bytedance.im.core.internal.task.AsyncTask2;
import com.bytedance.im.core.internal.task.ExecutorHolder;
import com.bytedance.im.core.internal.task.TaskExecutor;
import com.bytedance.im.core.internal.utils.ConversationUtils;
import com.bytedance.im.core.internal.utils.Logger2;
import com.bytedance.im.core.model.Conversation;
import com.bytedance.im.core.proto.ConversationInfoV2;
import com.bytedance.im.core.proto.GetConversationInfoV2RequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.RequestBody;

public class ConversationInfoFetcher extends BaseRequest2<Conversation> {
    ConversationInfoFetcher() {
        super(IMCMD.GET_CONVERSATION_INFO_V2.getValue());
    }

    ConversationInfoFetcher(ResultCallback<Conversation> resultCallback) {
        super(IMCMD.GET_CONVERSATION_INFO_V2.getValue(), resultCallback);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected void onResponse(ErrorFactory result, Runnable finisher) {
        // The inbox type comes from the sent request, while the other values are read back from
        // the params array at the positions fetchConversationInfo used.
        int inboxType = result.getRequest().inbox_type;
        String conversationId = (String) result.getParams()[0];
        long createTime = (Long) result.getParams()[1];
        int conversationType = (Integer) result.getParams()[2];
        long conversationInMinIndex = (Long) result.getParams()[3];
        // The flag is cleared before the success check, so a failed fetch does not block later
        // fetches for the same id; otherwise isFlagged would keep skipping them.
        WaitChecker.unflag(conversationId);
        Logger2.d("Get Conversation Info finish: " + conversationId);

        // Success needs both a successful result and a body that passes checkResponse, so the deep
        // field access below cannot hit a missing body.
        boolean succeed = result.isSuccess() && checkResponse(result);
        if (succeed) {
            final ConversationInfoV2 conversationInfo = result.getResponse().body.get_conversation_info_v2_body.conversation_info;

            // The conversion runs on a background task, and the converted Conversation reaches
            // notifyResult from the callback.
            TaskExecutor.execute(new AsyncTask2() {
                @Override
                public Object doInBackground() {
                    return loadConversation();
                }

                public Conversation loadConversation() {
                    return ConversationUtils.toConversation(inboxType, null, conversationInfo, conversationInMinIndex);
                }
            }, new AsyncCallback<Conversation>() {
                @Override
                public void onResult(Conversation conv) {
                    notifyResult(conv);
                }
            });
        } else {
            notifyError(result);
        }
    }

    @Override
    protected boolean checkResponse(ErrorFactory result) {
        // True only when the body, the info-v2 body and its conversation_info are all present.
        return result.getResponse().body != null
                && result.getResponse().body.get_conversation_info_v2_body != null
                && result.getResponse().body.get_conversation_info_v2_body.conversation_info != null;
    }

    /**
     * Defaults ignoreWaiting to false, so a fetch already flagged for this id is not repeated.
     */
    public synchronized void fetchConversationInfo(final int inboxType, final String conversationId, final long conversationShortId, final int conversationType, final long inboxMinIndex) {
        fetchConversationInfo(inboxType, conversationId, conversationShortId, conversationType, inboxMinIndex, false);
    }

    public synchronized void fetchConversationInfo(final int inboxType, final String conversationId, final long conversationShortId, final int conversationType, final long inboxMinIndex, final boolean ignoreWaiting) {
        fetchConversationInfo(inboxType, conversationId, conversationShortId, conversationType, inboxMinIndex, 0, ignoreWaiting);
    }

    public synchronized void fetchConversationInfo(final int inboxType, final String conversationId, final long conversationShortId, final int conversationType, final long inboxMinIndex, int history, final boolean ignoreWaiting) {
        // Unless ignoreWaiting is set, a call for an id that is still flagged only logs and sends
        // nothing; the flag set here is cleared in onResponse.
        if (!ignoreWaiting && WaitChecker.isFlagged(conversationId)) {
            Logger2.d("hasGettingConversation: " + conversationId);
        } else {
            WaitChecker.flag(conversationId);
            // The request is built and sent on the shared executor, so the caller returns right
            // after flagging.
            ExecutorHolder.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    GetConversationInfoV2RequestBody requestBody = new GetConversationInfoV2RequestBody.Builder()
                            .conversationId(conversationId)
                            .conversationShortId(conversationShortId)
                            .conversationType(conversationType)
                            .build();
                    RequestBody requestBodyv2 = new RequestBody.Builder().getConversationInfoV2Body(requestBody).build();
                    // The order of this params array is what onResponse reads back by index.
                    sendWithType(inboxType, requestBodyv2, null, new Object[]{conversationId, conversationShortId, conversationType, inboxMinIndex});
                }
            });
        }
    }
}
