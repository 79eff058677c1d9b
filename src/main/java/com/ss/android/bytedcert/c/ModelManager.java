/*
 * Contract for initialising models from a string map, updating them with a callback that says
 * whether the server was queried or an error occurred, looking up a model path by key, and
 * clearing the cache.
 */
package com.ss.android.bytedcert.c;

import android.content.Context;

import java.util.HashMap;

public interface ModelManager {
    void init(Context context, HashMap<String, String> modelMap);

    void update(Context context, ModelUpdateCallback callback);

    String getModelPath(String modelKey);

    void clearCache();

    interface ModelUpdateCallback {
        void onResult(boolean requestServer);

        void onError(boolean requestServer, Throwable throwable);
    }
}
