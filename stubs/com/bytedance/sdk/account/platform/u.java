// Stand-in for the vendor third-party sign-in SDK (not served by any registry): a platform sign-in callback
// that binds the platform account (a: the account answer; a(error): the failure; b(): let go). A sign-in
// service: a platform's answer is never turned into an account, so each one is reported as a failure.
package com.bytedance.sdk.account.platform;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.account.a.a.f;
import com.bytedance.sdk.account.i.a.o;
import com.bytedance.sdk.account.platform.a.b;
import com.bytedance.sdk.account.platform.a.d;

public abstract class u implements b {
    protected final Context context;

    public u(Context context) {
        this.context = context;
    }

    public abstract void a(f<o> response);

    public abstract void a(d error);

    public void b() {
    }

    @Override
    public void b(Bundle result) {
        a(new d(false, "The account service is not available"));
    }

    @Override
    public void b(d error) {
        a(error);
    }
}
