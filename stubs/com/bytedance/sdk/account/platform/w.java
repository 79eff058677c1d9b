// Stand-in for the vendor third-party sign-in SDK (not served by any registry): the callback of a one-key
// sign-in (a: the account answer; b(error): the failure; b(): let go).
package com.bytedance.sdk.account.platform;

import android.content.Context;

import com.bytedance.sdk.account.a.d.ah;
import com.bytedance.sdk.account.platform.a.d;

public abstract class w {
    protected final Context context;

    public w(Context context) {
        this.context = context;
    }

    public abstract void a(ah response);

    public abstract void b(d error);

    public void b() {
    }
}
