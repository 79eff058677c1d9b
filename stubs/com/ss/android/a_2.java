/* Stand-in for the account SDK's host provider base (not served by any registry; sign-in is not rebuilt): what
   the host hands the SDK (context, host name, captcha, checker, switches). */
package com.ss.android;

import android.content.Context;

public abstract class a_2 {
    public abstract String a();

    public abstract Context b();

    public abstract boolean c();

    public abstract boolean d();

    public abstract com.ss.android.account.a.b e();

    public abstract com.ss.android.account.d.a_2 f();

    public abstract boolean g();
}
