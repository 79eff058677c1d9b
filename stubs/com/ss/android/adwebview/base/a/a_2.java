package com.ss.android.adwebview.base.a;

import android.location.Address;

/**
 * Stand-in for the ad web view SDK (not served by any registry), under the renamed name its
 * callers use: the signed-in user as the host tells it: user id (a), device id (b), location (c).
 */
public interface a_2 {
    String a();

    String b();

    Address c();
}
