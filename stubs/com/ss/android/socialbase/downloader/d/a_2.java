/* Stand-in for the downloader SDK's log helper (not served by any registry): lines go to android.util.Log. */
package com.ss.android.socialbase.downloader.d;

import android.util.Log;

public class a_2 {

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}
