/* Stand-in for the account SDK's account checker interface (not served by any registry; sign-in is not rebuilt). */
package com.ss.android.account.d;

import android.content.Context;

public interface a_2 {
    boolean a(Context context);
}
