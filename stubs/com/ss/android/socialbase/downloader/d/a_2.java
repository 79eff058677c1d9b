// Stand-in for the downloader SDK's log helper (not served by any registry), under the renamed name its caller uses:
// c(tag, message) writes a debug line to android.util.Log.
package com.ss.android.socialbase.downloader.d;

import android.util.Log;

public class a_2 {

    public static void c(String tag, String message) {
        Log.d(tag, message);
    }
}
