/* Stand-in for the account SDK (not served by any registry; sign-in is not rebuilt): the callback of a
   third-party sign-in, answered like the a_2 callback its twin requests take (a(response): the answer, a failure
   here). b(response) takes a success and a(response, platform, key, token) an account already bound elsewhere;
   neither is sent without a sign-in server. */
package com.ss.android.account;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.i;

public interface g extends a_2<i> {
    default void b(i response) {
    }

    default void a(i response, String platform, String platformKey, String token) {
    }
}
