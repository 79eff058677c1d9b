/*
 * Splits a list of messages into chunks of at most 100, sends each chunk through its own
 * MessageSender, and merges the per-chunk read-status results into one callback to the caller. A
 * counter of outstanding chunks is raised for each send and lowered in the shared inner callback,
 * and the caller is notified when it reaches zero. For the conv_update and sdk_init methods, only
 * messages whose sender equals the current user's uid are kept.
 */
package com.bytedance.im.core.internal.api;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.client.callback.ResultCallback;
import com.bytedance.im.core.model.ErrorInfo;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.MessageReadStatusModel;

import java.util.ArrayList;
import java.util.List;

class BatchMessageSender {
    /**
     * Number of chunks sent whose callback has not yet fired; it is an instance field, so every
     * call to sendInBatches on the same object shares it.
     */
    private int pendingCount = 0;

    /**
     * 批量发送
     */
    public void sendInBatches(List<Message> messages,
                               String method, final ResultCallback<List<MessageReadStatusModel>> resultCallback) {

        // Collects the results from every chunk; this same list object is handed to the caller
        // once all chunks have reported.
        final List<MessageReadStatusModel> results = new ArrayList<>();
        ResultCallback<List<MessageReadStatusModel>> callback = new ResultCallback<List<MessageReadStatusModel>>() {

            @Override
            public void onSuccess(List<MessageReadStatusModel> modelList) {
                pendingCount--;
                results.addAll(modelList);
                // Notifies only when the last outstanding chunk reports. For example, with three
                // chunks sent the counter goes 3, 2, 1, 0, and only the third onSuccess reaches
                // the caller.
                if (pendingCount <= 0 && resultCallback != null) {
                    resultCallback.onSuccess(results);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                pendingCount--;
                // When the last outstanding batch finishes, the caller gets the failure if no batch
                // has returned results, and the collected results otherwise.
                if (pendingCount <= 0 && resultCallback != null) {
                    if (results.isEmpty()) {
                        resultCallback.onFailure(errorInfo);
                    } else {
                        resultCallback.onSuccess(results);
                    }
                }
            }
        };

        // The current partial chunk. It is null until a message is kept and is reset to null after
        // each full chunk, so a trailing partial chunk can be recognised after the loop.
        List<Message> msgTempList = null;
        List<List<Message>> lists = new ArrayList<>();

        for (Message msg : messages) {

            // conv_update 与 sdk_init 只处理本人发送的消息
            if (method.equals("conv_update") || method.equals("sdk_init")) {
                if (msg.getSender() != ClientManager.inst().getBridge().getUid()) {
                    continue;
                }
            } else if (method.equals("message_model")) {
            } else if (method.equals("on_get_ws_msg")) {
            }

            if (msgTempList == null) {
                msgTempList = new ArrayList<>();
            }

            msgTempList.add(msg);

            // 每满 100 条分为一批
            if (msgTempList.size() == 100) {
                lists.add(msgTempList);
                msgTempList = null;
            }
        }

        // If every message was filtered out, nothing is sent and the caller gets an empty result.
        if (lists.isEmpty() && msgTempList == null && resultCallback != null) {
            resultCallback.onSuccess(results);
            return;
        }
        for (List<Message> list : lists) {
            // Each chunk is counted as outstanding when it is sent, and all chunks share the one
            // aggregating callback.
            pendingCount++;
            ResultCallback<List<MessageReadStatusModel>> requestCallback = callback;
            MessageSender messageSender = new MessageSender(requestCallback);
            messageSender.send(list, method);
        }

        // Sends the remaining chunk of fewer than 100 messages, if there is one.
        if (msgTempList != null) {
            pendingCount++;
            ResultCallback<List<MessageReadStatusModel>> requestCallback = callback;
            MessageSender messageSender = new MessageSender(requestCallback);
            messageSender.send(msgTempList, method);
        }

    }
}
