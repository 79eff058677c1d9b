package com.ss.android.update;

import android.content.Context;

/**
 * Stand-in for the vendor update SDK's listener set in its config (not served by any registry),
 * under the renamed name its callers use.
 */
public interface k {
    void a(Context context);
}
