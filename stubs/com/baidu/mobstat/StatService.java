// Stand-in for Baidu Mobile Stats' StatService (not served): events go to android.util.Log; nothing is sent.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("StatService", eventId + " " + label);
    }
}
