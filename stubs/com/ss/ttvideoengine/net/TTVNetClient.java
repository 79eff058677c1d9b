/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): the network client the engine
 * hands its own requests to; the host subclasses it and answers each task through the listener.
 */
package com.ss.ttvideoengine.net;

import com.ss.ttvideoengine.utils.Error;

import org.json.JSONObject;

import java.util.Map;

public abstract class TTVNetClient {

    public interface CompletionListener {
        void onCompletion(JSONObject result, Error error);
    }

    public abstract void startTask(String url, Map<String, String> headers, JSONObject body, int taskFlag, CompletionListener listener);

    public abstract void startTask(String url, Map<String, String> headers, CompletionListener listener);

    public abstract void startTask(String url, CompletionListener listener);

    public abstract void cancel();
}
