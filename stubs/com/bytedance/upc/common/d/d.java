/* Stand-in for the vendor privacy kit's debug log (not served by any registry), under the renamed name the callers
   use: lines go to android.util.Log. */
package com.bytedance.upc.common.d;

import android.util.Log;

public class d {
    public static void d(String message) {
        Log.d("upc", message);
    }
}
