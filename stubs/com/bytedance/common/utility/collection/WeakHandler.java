// Stand-in for the vendor common utility library (not served by any registry): a Handler that
// holds its message receiver weakly.
package com.bytedance.common.utility.collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    public interface IHandler {
        void handleMsg(Message msg);
    }

    private final WeakReference<IHandler> handlerRef;

    public WeakHandler(IHandler handler) {
        this.handlerRef = new WeakReference<>(handler);
    }

    public WeakHandler(Looper looper, IHandler handler) {
        super(looper);
        this.handlerRef = new WeakReference<>(handler);
    }

    /**
     * Messages are dropped once the receiver has been collected, or when none was given.
     */
    @Override
    public void handleMessage(Message msg) {
        IHandler handler = handlerRef.get();
        if (handler != null && msg != null) {
            handler.handleMsg(msg);
        }
    }
}
