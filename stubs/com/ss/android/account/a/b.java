/* Stand-in for the account SDK's captcha hook (not served by any registry; sign-in is not rebuilt): the host's
   verification, set up once and asked when the server wants a check. */
package com.ss.android.account.a;

import android.content.Context;

public interface b {

    interface a_2 {
        void a();

        void b();
    }

    boolean a(Context context);

    void a(int type, String decision, a_2 callback);
}
