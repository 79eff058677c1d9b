package com.ss.android.update;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the vendor update SDK's strategy info (not served by any registry), under the
 * renamed name its callers use: the activity dialogs show over, and a flag its config sets.
 */
public class an {
    public WeakReference<Activity> a;
    public boolean c;
}
