package com.bytedance.im.core.internal.queue;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.im.core.client.ClientManager;
import com.bytedance.im.core.client.IClientBridge;
import com.bytedance.im.core.client.IMEnum;
import com.bytedance.im.core.proto.Request;
import com.bytedance.im.core.proto.Response;

/**
 * Stand-in for the IM SDK's request queue (not in the tree): encodes each queued request, hands it
 * to the app's network layer through the bridge, decodes the response and gives it to the request's
 * handler on the main thread.
 */
public class MessageIdQueue {
    private static final MessageIdQueue INSTANCE = new MessageIdQueue();
    private static final String PATH = "/v1/im/request";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static MessageIdQueue getInstance() {
        return INSTANCE;
    }

    public void enqueue(final ErrorFactory item) {
        String url = ClientManager.getInstance().getOptions().host + PATH;
        byte[] data = Request.ADAPTER.encode(item.getRequest());
        ClientManager.getInstance().getBridge().send(url, "application/x-protobuf", data, new IClientBridge.SendCallback() {
            @Override
            public void onResponse(int httpCode, byte[] body) {
                try {
                    item.setResponse(Response.ADAPTER.decode(body));
                } catch (Exception e) {
                    item.setError(httpCode, String.valueOf(e.getMessage()));
                }
                finish(item);
            }

            @Override
            public void onFailure(Exception e, int httpCode) {
                item.setError(httpCode != 0 ? httpCode : IMEnum.StatusCode.NETWORK_ERROR, String.valueOf(e.getMessage()));
                finish(item);
            }
        });
    }

    private void finish(final ErrorFactory item) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                item.getHandler().handleResult(item);
            }
        });
    }
}
