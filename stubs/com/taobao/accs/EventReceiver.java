package com.taobao.accs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the vendor push channel's event receiver (a push service, not served by any registry): the host
 * registers it for connectivity and package events in the push process; with no push channel here it does nothing.
 */
public class EventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
