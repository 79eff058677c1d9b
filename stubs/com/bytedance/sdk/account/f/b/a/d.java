// Stand-in for the vendor account SDK (not served by any registry): the callback of resetting the password with a ticket (older form).
// a(answer) on success, a(answer, error) on a failure, a(answer, captcha) when the server asks for a captcha first;
// a_ takes an answer of the base type.
package com.bytedance.sdk.account.f.b.a;

public abstract class d {
    public abstract void a_(com.bytedance.sdk.account.a.a.c response);

    public abstract void a(com.bytedance.sdk.account.a.a.e<com.bytedance.sdk.account.f.a.d> response);

    public abstract void a(com.bytedance.sdk.account.a.a.e<com.bytedance.sdk.account.f.a.d> response, int error);

    public abstract void a(com.bytedance.sdk.account.a.a.e<com.bytedance.sdk.account.f.a.d> response, String captcha);
}
