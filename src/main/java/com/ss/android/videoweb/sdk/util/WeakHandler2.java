/*
 * A Handler that holds its callback weakly and passes each message to it, so queued messages do
 * not keep the callback alive; once it is collected, messages are dropped.
 */
package com.ss.android.videoweb.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler2 extends Handler {

    WeakReference<Callback2> callbackRef;

    /**
     * Binds to the calling thread's Looper, as the no-argument Handler constructor does.
     */
    public WeakHandler2(Callback2 callback) {
        this.callbackRef = new WeakReference<>(callback);
    }

    public WeakHandler2(Looper looper, Callback2 callback) {
        super(looper);
        this.callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback2 callback = callbackRef.get();
        if (callback != null && msg != null) {
            callback.onMessage(msg);
        }
    }

    public interface Callback2 {
        void onMessage(Message msg);
    }
}
