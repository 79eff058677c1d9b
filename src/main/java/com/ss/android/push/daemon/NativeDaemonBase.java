/*
 * Keeps the Context handed in at construction for subclasses and handles a daemon-death callback
 * by optionally logging, then calling f.a_2.a().a().
 */
package com.ss.android.push.daemon;

import android.content.Context;

public class NativeDaemonBase {

    protected Context mContext;

    public NativeDaemonBase(Context context) {
        super();
        mContext = context;
    }

    protected void onDaemonDead() {
        if (com.bytedance.push.u.i.a()) {
            com.bytedance.push.u.i.a("DaemonManager", "onWatchDaemonDaed");
        }
        f.a_2.a().a();
    }

}
