package com.bytedance.awemeopen.apps.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread handler that passes its messages to a callback it holds weakly, so a pending
 * message does not keep the callback's owner alive.
 */
public class DelayedHandler extends Handler {

    public interface DelayedHandlerCallback {
        void handleMessage(Message msg);
    }

    private final WeakReference<DelayedHandlerCallback> callbackRef;

    public DelayedHandler(DelayedHandlerCallback callback) {
        super(Looper.getMainLooper());
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        DelayedHandlerCallback callback = callbackRef.get();
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
