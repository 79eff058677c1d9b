// Stand-in for the vendor third-party sign-in SDK (not served by any registry): the callback of a one-key
// sign-in (a: the account answer; b(error): the failure; b(): let go). Handed to the platform API as its callback,
// it reports the sign-in unavailable.
package com.bytedance.sdk.account.platform;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.account.a.d.ah;
import com.bytedance.sdk.account.platform.a.d;

public abstract class w implements com.bytedance.sdk.account.platform.a.b {
    protected final Context context;

    public w(Context context) {
        this.context = context;
    }

    public abstract void a(ah response);

    public abstract void b(d error);

    @Override
    public void b(Bundle result) {
        b(new d(false, "The account service is not available"));
    }

    public void b() {
    }
}
