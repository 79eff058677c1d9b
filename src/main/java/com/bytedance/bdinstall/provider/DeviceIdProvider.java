package com.bytedance.bdinstall.provider;

import android.content.Context;

/**
 * One vendor's device id provider: whether it can answer on this device, its id, and its name.
 */
interface DeviceIdProvider {
    boolean isAvailable(Context context);

    IdInfo getIdInfo(Context context);

    String getName();
}
