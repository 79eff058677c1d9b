/* Stand-in for the vendor device-security SDK's entry point (not served by any registry), under its renamed name:
   a plain stand-in, the SDK is not started and its handles report nothing. */
package com.bytedance.mobsec.metasec.ml;

import android.content.Context;

public class c {
    public static void a(Context context, a_2 config) {
    }

    public static b a(String appId) {
        return new b();
    }
}
