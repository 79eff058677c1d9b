// Stand-in for the vendor device-register SDK (not served by any registry): p() tells whether the
// server marked this device for the new-user flow. Nothing registers here, so the server never
// said so.
package com.ss.android.deviceregister.b;

public class e {

    public static boolean p() {
        return false;
    }
}
