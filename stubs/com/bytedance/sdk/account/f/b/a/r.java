// Stand-in for the vendor account SDK (not served by any registry): the callback of signing in with an SMS code (older form).
// a(answer) on success, a(answer, error) on a failure, a(answer, captcha) when the server asks for a captcha first;
// a_ takes an answer of the base type.
package com.bytedance.sdk.account.f.b.a;

public abstract class r {
    public abstract void a_(com.bytedance.sdk.account.a.a.c response);

    public abstract void a(com.bytedance.sdk.account.a.a.e<com.bytedance.sdk.account.f.a.v> response);

    public abstract void a(com.bytedance.sdk.account.a.a.e<com.bytedance.sdk.account.f.a.v> response, int error);

    public abstract void a(com.bytedance.sdk.account.a.a.e<com.bytedance.sdk.account.f.a.v> response, String captcha);
}
