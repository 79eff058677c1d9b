/*
 * Check, shared by ShareAdapter and ShareSdk, of whether sharing works for a context.
 */
package com.ss.android.cert.manager.share;

import android.content.Context;

public interface ShareAvailability {
    boolean isAvailable(Context context);
}
