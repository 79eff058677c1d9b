/* Stand-in for the account SDK (not served by any registry; sign-in is not rebuilt): the callback of a
   third-party sign-in, answered like the a_2 callback its twin requests take. */
package com.ss.android.account;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.i;

public interface g extends a_2<i> {
}
