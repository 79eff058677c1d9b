/*
 * Adapts an INetClient to the engine's TTVNetClient contract: each startTask overload forwards to
 * the INetClient request method that takes the same arguments, and wrapListener turns the client's
 * callback into the engine's CompletionListener. cancel forwards to cancelAll, so it stops every
 * request sent through the wrapped client, not a single task.
 */
package com.ss.android.ugc.aweme.player.sdk.impl;

import com.ss.android.ugc.aweme.player.sdk.api.INetClient;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.util.Map;

import org.json.JSONObject;

public class TTVNetClientAdapter extends TTVNetClient {

    /**
     * All calls are delegated to this client, set once in the constructor; a null passed in fails
     * only when a task is first started or cancelled.
     */
    private INetClient netClient;

    public TTVNetClientAdapter(INetClient netClient) {
        this.netClient = netClient;
    }

    @Override
    public void startTask(String id, Map<String, String> extras, JSONObject data, int taskFlag, CompletionListener listener) {
        netClient.requestWithBody(id, extras, data, taskFlag, wrapListener(listener));
    }

    @Override
    public void startTask(String id, Map<String, String> extras, CompletionListener listener) {
        netClient.requestWithHeaders(id, extras, wrapListener(listener));
    }

    @Override
    public void startTask(String id, CompletionListener listener) {
        netClient.request(id, wrapListener(listener));
    }

    @Override
    public void cancel() {
        netClient.cancelAll();
    }

    /**
     * Any non-null error becomes an engine Error with code -9994 and the error's toString as its
     * description, and null is passed as the result; only when error is null is the JSON object
     * passed on, and that object may itself be null.
     */
    private INetClient.Callback wrapListener(CompletionListener listener) {
        return new INetClient.Callback() {
            @Override
            public void onResult(JSONObject object, INetClient.NetError error) {
                if (error != null) {
                    listener.onCompletion(null, new com.ss.ttvideoengine.utils.Error("", -9994, error.toString()));
                } else {
                    listener.onCompletion(object, null);
                }
            }
        };
    }
}
