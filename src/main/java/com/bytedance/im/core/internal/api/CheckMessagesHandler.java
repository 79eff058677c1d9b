/*
 * Asks the server, for each inbox type, whether messages exist beyond the locally stored cursor,
 * and reports back the inbox types that still have more. sendCheckRequest builds one entry per
 * inbox type, takes its cursor from ConversationConfig, and sends a copy of the array as param 0.
 * onResponse overwrites with -1 every slot whose inbox the server reports as having no more
 * messages, then returns that array.
 */
package com.bytedance.im.core.internal.api;

import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.utils.ConversationConfig;
import com.bytedance.im.core.proto.CheckMessagePerUserRequestBody;
import com.bytedance.im.core.proto.CheckMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.InboxMessagesPerUser;
import com.bytedance.im.core.proto.InboxMessagesPerUserResponseBody;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.List;

final class CheckMessagesHandler extends BaseRequest2<int[]> {

    CheckMessagesHandler(ResultCallback<int[]> callback) {
        super(IMCMD.CHECK_MESSAGES_BY_USER.getValue(), callback);
    }

    @Override
    protected void onResponse(final ErrorFactory errorFactory, Runnable callInRunnableWhenFailed) {
        boolean isSuccess = errorFactory.isSuccess() && checkResponse(errorFactory);
        final int[] inboxTypeArr = (int[]) errorFactory.getParams()[0];
        if (isSuccess) {
            final CheckMessagesPerUserResponseBody body = errorFactory.getResponse().body.check_messages_per_user_body;
            if (body == null) {
                notifyError(errorFactory);
                return;
            }
            // An empty message list or a missing inbox array is reported as an error rather than
            // as an unchanged array.
            List<InboxMessagesPerUserResponseBody> messages_per_user = body.messages;
            if (messages_per_user == null || messages_per_user.isEmpty()) {
                notifyError(errorFactory);
                return;
            }

            if (inboxTypeArr == null || inboxTypeArr.length == 0) {
                notifyError(errorFactory);
                return;
            }

            for (InboxMessagesPerUserResponseBody inboxMessagesPerUserResponseBody : messages_per_user) {
                if (inboxMessagesPerUserResponseBody == null) {
                    continue;
                }
                Integer inbox_type = inboxMessagesPerUserResponseBody.inbox_type;
                Boolean has_more = inboxMessagesPerUserResponseBody.has_more;
                // Entries that lack either field are skipped, leaving their matching slots
                // unchanged.
                if (inbox_type == null || has_more == null) {
                    continue;
                }
                // 没有更多消息的 inbox 置为 -1
                for (int i = 0; i < inboxTypeArr.length; i++) {
                    // For example, if [1, 2] was sent and the server reports inbox 2 with has_more
                    // false, the result is [1, -1]. Inbox types the server omits keep their value,
                    // and every slot holding a cleared type is set to -1.
                    if (inboxTypeArr[i] == inbox_type && !has_more) {
                        inboxTypeArr[i] = -1;
                    }
                }
            }

            notifyResult(inboxTypeArr);
        } else {
            notifyError(errorFactory);
        }
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }

    @Override
    protected boolean checkResponse(ErrorFactory response) {
        return response.getResponse().body != null && response.getResponse().body.check_messages_per_user_body != null;
    }

    public void sendCheckRequest(int[] inboxTypeArr) {
        // A null or empty array sends nothing, and the callback is never invoked.
        if (inboxTypeArr == null || inboxTypeArr.length == 0) {
            return;
        }
        List<InboxMessagesPerUser> inboxMessagesPerUsers = new ArrayList<>();
        for (int inboxType : inboxTypeArr) {
            InboxMessagesPerUser inboxMessagesPerUser = new InboxMessagesPerUser.Builder()
                    .inbox_type(inboxType)
                    .cursor(ConversationConfig.inst().getCursor(inboxType))
                    .build();
            inboxMessagesPerUsers.add(inboxMessagesPerUser);
        }
        CheckMessagePerUserRequestBody checkMessagePerUserRequestBody = new CheckMessagePerUserRequestBody.Builder()
                .messages(inboxMessagesPerUsers)
                .build();
        RequestBody requestBody = new RequestBody.RequestBodyBuilder().check_messages_per_user_body(checkMessagePerUserRequestBody).build();
        // The array passed as a param is a copy, so the -1 writes in onResponse never reach the
        // caller's inboxTypeArr.
        int[] copy = new int[inboxTypeArr.length];
        System.arraycopy(inboxTypeArr, 0, copy, 0, inboxTypeArr.length);
        sendWithType(0, requestBody, null, copy);
    }
}
