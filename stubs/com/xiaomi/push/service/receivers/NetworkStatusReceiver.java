package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the vendor push SDK's network-status receiver (a push service, not served by any registry): the host
 * registers it for connectivity changes in the main process; with no push connection here it does nothing.
 */
public class NetworkStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
