// Stand-in for the vendor account SDK (not served by any registry): the callback of a platform-account request that
// hands success to a_ and a failure, with its code, to a(response, code).
package com.bytedance.sdk.account;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.b;
import com.bytedance.sdk.account.a.a.i;

public abstract class i_2 implements a_2<i> {
    @Override
    public void a(i response) {
        if (response.f == 0) {
            a_(response);
        } else {
            a(response, response.f);
        }
    }

    public abstract void a_(b response);

    public abstract void a(b response, int errorCode);
}
