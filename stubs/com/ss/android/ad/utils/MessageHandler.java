/*
 * Stand-in for the ad SDK's common helpers (not served by any registry): a main-thread handler that passes its messages to a callback held weakly.
 */
package com.ss.android.ad.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class MessageHandler extends Handler {
    private final WeakReference<Callback> callback;

    public interface Callback {
        void handleMessage(Message message);
    }

    public MessageHandler(Callback callback) {
        super(Looper.getMainLooper());
        this.callback = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Callback target = callback.get();
        if (target != null) {
            target.handleMessage(msg);
        }
    }
}
