package com.bytedance.helios.sdk.utils;

import android.app.Service;
import android.content.Intent;

/**
 * Stand-in for the Helios privacy SDK's service lifecycle hook (not served by any registry): the
 * SDK watches which services start; nothing is watched here, so a start passes through unchanged.
 */
public class ServiceLifecycle {
    public static void onStartCommand(Service service, Intent intent, int flags, int startId) {
    }
}
