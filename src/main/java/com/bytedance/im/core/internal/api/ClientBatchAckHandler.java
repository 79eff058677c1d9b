/*
 * Sends sampled delivery and display acknowledgements for messages in batches, and records in each
 * message's local ext whether it still has to be reported as shown. Three entry points build one
 * ClientACKRequestBody per eligible message. The by-user and by-websocket paths select messages
 * whose ext flag s:is_ack_sampling is true, and the database-load path selects those whose local
 * ext flag s:is_ack_sampling_show is true. Each path sends the report type and the selected
 * messages as params 0 and 1, which onResponse reads to set the local flag to true after receive
 * reports and to false after a show report. Every sender returns without sending when the network
 * type cannot be resolved.
 */
package com.bytedance.im.core.internal.api;

import android.text.TextUtils;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.task.AsyncTask2;
import com.bytedance.im.core.internal.task.TaskExecutor;
import com.bytedance.im.core.internal.utils.CollectionUtils2;
import com.bytedance.im.core.internal.utils.Logger2;
import com.bytedance.im.core.internal.utils.NetworkUtils2;
import com.bytedance.im.core.model.Message;
import com.bytedance.im.core.model.MessageExtUpdater;
import com.bytedance.im.core.proto.ClientACKRequestBody;
import com.bytedance.im.core.proto.ClientBatchACKRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MsgReportType;
import com.bytedance.im.core.proto.NetworkType;
import com.bytedance.im.core.proto.RequestBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientBatchAckHandler extends BaseRequest2 {
    private static String TAG = "ClientBatchAckHandler";

    public ClientBatchAckHandler() {
        super(IMCMD.CLIENT_BATCH_ACK.getValue());
    }

    @Override
    protected void onResponse(ErrorFactory response, Runnable callInRunnableWhenFailed) {
        // Only requests carrying both the report type and the message list are processed; a
        // shorter param array returns at once.
        if (response.getParams().length < 2) {
            return;
        }
        final MsgReportType msgReportType = (MsgReportType) response.getParams()[0];
        final List<Message> messages = (List<Message>) response.getParams()[1];
        Logger2.i(TAG + " handleResponse, msgReportType = " + msgReportType);
        // Failed or bodyless responses leave every local flag unchanged, and no callback is
        // notified in any branch.
        if (response.isSuccess() && checkResponse(response)) {
            Logger2.i(TAG + " handleResponse, isSuccess = true");
            if (!CollectionUtils2.isEmpty(messages) && msgReportType != null) {
                // A websocket receive report carries a single message, so only index 0 is updated.
                if (msgReportType == MsgReportType.MSG_RECEIVE_BY_WS) {
                    TaskExecutor.execute(new AsyncTask2() {
                        @Override
                        public Object onRun() {
                            // A new map is built from the current local ext, so the update carries
                            // all existing keys plus the flag.
                            Map<String, String> localExt = new HashMap<>(messages.get(0).getLocalExt());
                            localExt.put("s:is_ack_sampling_show", "true");
                            MessageExtUpdater.updateLocalExt(messages.get(0).getUuid(), localExt, null);
                            return null;
                        }
                    }, null);
                } else if (msgReportType == MsgReportType.MSG_RECEIVE_BY_USER) {
                    TaskExecutor.execute(new AsyncTask2() {
                        @Override
                        public Object onRun() {
                            for (Message message : messages) {
                                Map<String, String> localExt = new HashMap<>(message.getLocalExt());
                                localExt.put("s:is_ack_sampling_show", "true");
                                MessageExtUpdater.updateLocalExt(message.getUuid(), localExt, null);
                            }
                            return null;
                        }
                    }, null);
                } else if (msgReportType == MsgReportType.MSG_SHOW) {
                    TaskExecutor.execute(new AsyncTask2() {
                        @Override
                        public Object onRun() {
                            for (Message message : messages) {
                                Map<String, String> localExt = new HashMap<>(message.getLocalExt());
                                localExt.put("s:is_ack_sampling_show", "false");
                                MessageExtUpdater.updateLocalExt(message.getUuid(), localExt, null);
                            }
                            return null;
                        }
                    }, null);
                }
            }
        }

    }

    @Override
    protected boolean checkResponse(ErrorFactory response) {
        // Success needs only a non-null body; the body's content is not inspected.
        return response != null && response.getResponse() != null && response.getResponse().body != null;
    }

    public void sendBatchAckByUser(List<Message> msgs, int cmd, long start_time_stamp,
                                   String log_id, int inbox_type, MsgReportType msgReportType) {
        // msgs must be non-null, because size() is called before any check.
        Logger2.i(TAG + " clientBatchAckByUser, msgs.size() = " + msgs.size() + ", cmd = " + cmd
                + ", start_time_stamp = " + start_time_stamp + ", log_id = " + log_id
                + ", inbox_type = " + inbox_type + ", msgReportType = " + msgReportType);
        if (msgs.size() > 0) {
            Logger2.i(TAG + ", lastMsgId = " + msgs.get(msgs.size() - 1).getMsgId());
        }
        NetworkType networkType = null;
        try {
            int intNetworkType = NetworkUtils2.getNetworkType(ClientManager.inst().getContext());
            networkType = NetworkType.fromValue(intNetworkType);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.i(TAG + " clientBatchAckByUser, e = " + e.toString());
        }
        // With no known network type, no ack is built; an exception thrown during the lookup also
        // ends up here, since networkType stays null.
        if (networkType == null) {
            return;
        }
        List<ClientACKRequestBody> clientACKRequestBodyList = new ArrayList<>();
        List<Message> filterMsgs = new ArrayList<>();
        for (Message message : msgs) {
            String isAckSampling = message.getExtValue("s:is_ack_sampling");
            // Only messages whose server ext has s:is_ack_sampling exactly equal to "true" are
            // acked; the others are skipped and are not passed on to onResponse.
            if (TextUtils.isEmpty(isAckSampling) || !isAckSampling.equals("true")) {
                continue;
            }
            Logger2.i(TAG + " clientBatchAckByUser, isAckSampling = "
                    + isAckSampling + ", content = " + message.getContent());
            ClientACKRequestBody.Builder clientACKRequestBody = new ClientACKRequestBody.Builder()
                    .cmd(cmd)
                    .network_type(networkType)
                    .start_time_stamp(start_time_stamp)
                    .log_id(log_id)
                    .server_message_id(message.getMsgId())
                    .client_time_stamp(System.currentTimeMillis())
                    .msg_report_type(msgReportType);
            // Each message gets its own ack entry with a fresh client timestamp, and stays paired
            // by position with filterMsgs.
            clientACKRequestBodyList.add(clientACKRequestBody.build());
            filterMsgs.add(message);
        }
        // If no message is sampled, nothing is sent.
        if (CollectionUtils2.isEmpty(clientACKRequestBodyList)) {
            Logger2.i(TAG + " clientBatchAckByUser no message isAckSampling");
            return;
        }
        ClientBatchACKRequestBody.Builder builder = new ClientBatchACKRequestBody.Builder()
                .client_acks(clientACKRequestBodyList);
        RequestBody requestBody = new RequestBody.RequestBodyBuilder().client_batch_ack_body(builder.build()).build();
        // Param 0 is the report type and param 1 holds only the filtered messages, matching the
        // casts in onResponse.
        sendWithType(inbox_type, requestBody, null, msgReportType, filterMsgs);
    }

    public void sendBatchAckByWs(Message message, ErrorFactory response, MsgReportType msgReportType) {
        NetworkType networkType = null;
        try {
            int intNetworkType = NetworkUtils2.getNetworkType(ClientManager.inst().getContext());
            networkType = NetworkType.fromValue(intNetworkType);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.i(TAG + " clientBatchAckByWs, e = " + e.toString());
        }
        if (networkType == null) {
            return;
        }
        // Messages with a type above 50000 are never acked on this path.
        if (message.getMsgType() > 50000) {
            return;
        }
        String isAckSampling = message.getExtValue("s:is_ack_sampling");
        Logger2.i(TAG + " clientBatchAckByWs, isAckSampling = " + isAckSampling);
        List<ClientACKRequestBody> clientACKRequestBodyList = new ArrayList<>();
        if (!TextUtils.isEmpty(isAckSampling) && isAckSampling.equals("true")) {
            ClientACKRequestBody.Builder clientACKRequestBody = new ClientACKRequestBody.Builder()
                    .cmd(response.getResponse().cmd)
                    .network_type(networkType)
                    .start_time_stamp(response.getResponse().start_time_stamp == null ? 0 : response.getResponse().start_time_stamp)
                    .log_id(response.getResponse().log_id)
                    .server_message_id(message.getMsgId())
                    .client_time_stamp(System.currentTimeMillis())
                    .msg_report_type(msgReportType);
            clientACKRequestBodyList.add(clientACKRequestBody.build());
        } else {
            Logger2.i(TAG + " clientBatchAckByWs, no is_ack_sampling or is_ack_sampling is false");
            return;
        }
        ClientBatchACKRequestBody.Builder builder = new ClientBatchACKRequestBody.Builder()
                .client_acks(clientACKRequestBodyList);
        RequestBody requestBody = new RequestBody.RequestBodyBuilder().client_batch_ack_body(builder.build()).build();
        // The ack uses the inbox type of the received response, and the single message is wrapped
        // in a list so onResponse handles every path the same way.
        sendWithType(response.getResponse().inbox_type, requestBody, null, msgReportType, Collections.singletonList(message));
    }

    public void sendBatchAckByLoadDb(List<Message> msgs, int cmd, long start_time_stamp,
                                     String log_id, int inbox_type, MsgReportType msgReportType) {
        Logger2.i(TAG + " clientBatchAckByLoadDB, msgs.size() = " + msgs.size()
                + ", inbox_type = " + inbox_type + ", msgReportType = " + msgReportType);
        NetworkType networkType = null;
        try {
            int intNetworkType = NetworkUtils2.getNetworkType(ClientManager.inst().getContext());
            networkType = NetworkType.fromValue(intNetworkType);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.i(TAG + " clientBatchAckByLoadDB, e = " + e.toString());
        }
        if (networkType == null) {
            return;
        }
        List<ClientACKRequestBody> clientACKRequestBodyList = new ArrayList<>();
        List<Message> filterMsgs = new ArrayList<>();
        for (Message message : msgs) {
            // Unlike the other two paths, selection here reads the local ext flag written by
            // onResponse, not the server ext.
            String isAckSamplingShow = message.getLocalExtValue("s:is_ack_sampling_show");
            if (TextUtils.isEmpty(isAckSamplingShow) || !isAckSamplingShow.equals("true")) {
                continue;
            }
            Logger2.i(TAG + " clientBatchAckByLoadDB, s:is_ack_sampling_show = "
                    + isAckSamplingShow + ",content = " + message.getContent());
            ClientACKRequestBody.Builder clientACKRequestBody = new ClientACKRequestBody.Builder()
                    .cmd(cmd)
                    .network_type(networkType)
                    .start_time_stamp(start_time_stamp)
                    .log_id(log_id)
                    .server_message_id(message.getMsgId())
                    .client_time_stamp(System.currentTimeMillis())
                    .msg_report_type(msgReportType);
            clientACKRequestBodyList.add(clientACKRequestBody.build());
            filterMsgs.add(message);
        }
        if (CollectionUtils2.isEmpty(clientACKRequestBodyList)) {
            Logger2.i(TAG + " clientBatchAckByLoadDB, no message isAckSamplingShow");
            return;
        }
        ClientBatchACKRequestBody.Builder builder = new ClientBatchACKRequestBody.Builder()
                .client_acks(clientACKRequestBodyList);
        RequestBody requestBody = new RequestBody.RequestBodyBuilder().client_batch_ack_body(builder.build()).build();
        // Uses the same param layout as sendBatchAckByUser, so onResponse handles it the same way.
        sendWithType(inbox_type, requestBody, null, msgReportType, filterMsgs);
    }

    @Override
    protected boolean isEnabled() {
        return true;
    }


}
