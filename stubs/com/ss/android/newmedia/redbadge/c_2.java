// Stand-in for the vendor push SDK's app-icon red badge helper (not served by any registry), under the renamed name
// the tree calls: screens tell it when they come to the front (a()) and leave it (b()). It only keeps count of the
// screens in front; no badge is drawn.
package com.ss.android.newmedia.redbadge;

import android.content.Context;

public class c_2 {
    private static c_2 instance;
    private int resumed;

    public static synchronized c_2 a(Context context) {
        if (instance == null) instance = new c_2();
        return instance;
    }

    /** A screen came to the front. */
    public synchronized void a() {
        resumed++;
    }

    /** A screen left the front. */
    public synchronized void b() {
        if (resumed > 0) resumed--;
    }
}
