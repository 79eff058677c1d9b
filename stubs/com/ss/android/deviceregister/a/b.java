// Stand-in for the vendor device-register SDK (not served by any registry): the name of the
// preferences file where registered ids are stored. Nothing registers here, so the file stays
// empty.
package com.ss.android.deviceregister.a;

public class b {

    public static String a() {
        return "device_register";
    }
}
