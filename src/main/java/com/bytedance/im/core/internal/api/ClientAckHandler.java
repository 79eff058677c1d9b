/*
 * Acknowledges a single server response back to the server. It echoes the response's command,
 * start timestamp, log id and inbox type, and adds the current network type and client time. For
 * new-message notifications it also adds the acknowledged server message id, and replies to the
 * ack itself are ignored.
 */
package com.bytedance.im.core.internal.api;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.internal.queue.ErrorFactory;
import com.bytedance.im.core.internal.utils.NetworkUtils2;
import com.bytedance.im.core.proto.ClientACKRequestBody;
import com.bytedance.im.core.proto.IMCMD;
import com.bytedance.im.core.proto.MsgReportType;
import com.bytedance.im.core.proto.NetworkType;
import com.bytedance.im.core.proto.NewMessageNotify;
import com.bytedance.im.core.proto.RequestBody;
import com.bytedance.im.core.proto.Response;

public class ClientAckHandler extends BaseRequest2 {
    public ClientAckHandler() {
        super(IMCMD.CLIENT_ACK.getValue());
    }

    @Override
    protected void onResponse(ErrorFactory response, Runnable callInRunnableWhenFailed) {
    }

    @Override
    protected boolean checkResponse(ErrorFactory response) {
        return true;
    }

    @Override
    protected int getPriority() {
        return 1;
    }

    public void sendClientAck(Response response) {
        int intNetworkType = NetworkUtils2.getNetworkType(ClientManager.inst().getContext());
        NetworkType networkType = NetworkType.fromValue(intNetworkType);

        ClientACKRequestBody.Builder builder = new ClientACKRequestBody.Builder()
                .cmd(response.cmd)
                .network_type(networkType)
                .start_time_stamp(response.start_time_stamp)
                .log_id(response.log_id)
                .client_time_stamp(System.currentTimeMillis())
                .msg_report_type(MsgReportType.NOT_USE);
        // Only NEW_MSG_NOTIFY responses carry a message to name; for other commands
        // server_message_id is left unset.
        if (response.cmd == IMCMD.NEW_MSG_NOTIFY.getValue()) {
            NewMessageNotify notify = response.body.has_new_message_notify;
            if (notify != null && notify.message != null) {
                // longValue() unboxes the id; the notify and its message are null-checked before
                // this line.
                builder.server_message_id(notify.message.server_message_id.longValue());
            }
        }
        ClientACKRequestBody body = builder.build();
        RequestBody requestBody = new RequestBody.RequestBodyBuilder().client_ack_body(body).build();
        // The ack goes out on the same inbox type the original response came from, with no params.
        sendWithType(response.inbox_type, requestBody, null);
    }
}
