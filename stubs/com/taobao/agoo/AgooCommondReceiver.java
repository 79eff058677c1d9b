package com.taobao.agoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the vendor push channel's command receiver (a push service, not served by any registry): the host
 * registers it in the push process; with no push channel here it does nothing.
 */
public class AgooCommondReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
