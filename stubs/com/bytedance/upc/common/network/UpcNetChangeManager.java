/* Stand-in for the vendor privacy kit's network-change watcher (not served by any registry): the receiver the kit
   registers for connectivity changes; a plain stand-in, it does nothing on a change. */
package com.bytedance.upc.common.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class UpcNetChangeManager {
    private static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    public static BroadcastReceiver getReceiver() {
        return RECEIVER;
    }
}
