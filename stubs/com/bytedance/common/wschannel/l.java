// Stand-in for the vendor web-socket push channel (not served by any registry). A server-driven
// service, so this is a plain stand-in: it keeps the listener and the channel settings it is
// given, opens no socket and calls no outside address, so no channel ever reports connected and
// no frame is sent.
package com.bytedance.common.wschannel;

import android.app.Application;
import android.util.Log;
import android.util.SparseArray;

import com.bytedance.common.wschannel.app.e;
import com.bytedance.common.wschannel.model.WsChannelMsg;

public class l {
    private static final String TAG = "WsChannel";

    private static volatile e listener;
    private static final SparseArray<b_2> channels = new SparseArray<>();

    public static void a(Application application, e channelListener) {
        listener = channelListener;
    }

    /**
     * Registers the channel; it stays unconnected.
     */
    public static void a(b_2 channel) {
        if (channel == null) {
            return;
        }
        synchronized (channels) {
            channels.put(channel.channelId, channel);
        }
    }

    public static void a(int channelId) {
        synchronized (channels) {
            channels.remove(channelId);
        }
    }

    public static boolean c(int channelId) {
        return false;
    }

    /**
     * Not connected, so the frame is dropped and only logged.
     */
    public static void a(WsChannelMsg msg) {
        Log.w(TAG, "no connection, dropped " + msg);
    }
}
