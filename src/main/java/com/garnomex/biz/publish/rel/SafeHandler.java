/*
 * A Handler that keeps its listener only through a weak reference, so pending messages do not keep
 * the listener alive. Once the listener is collected, later messages are dropped silently. The
 * caller must therefore hold its own strong reference for as long as it wants delivery.
 */
package com.garnomex.biz.publish.rel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private WeakReference<MessageListener> listenerRef;

    public SafeHandler(MessageListener listener) {
        // Uses the calling thread's looper, or the main looper when the calling thread has none,
        // so construction never fails for lack of a looper.
        this(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), listener);
    }

    public SafeHandler(Looper looper, MessageListener listener) {
        super(looper);
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 11282).isSupported) {
            return;
        }

        // Messages are dropped when the listener has been collected or the message is null.
        MessageListener messageListener = listenerRef.get();
        if (messageListener != null && msg != null) {
            messageListener.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
