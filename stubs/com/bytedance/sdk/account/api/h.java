// Stand-in for the vendor account SDK's account state (not served by any registry): a sign-in
// service, so only the members the app reads: the login flag, the session token and the uid.
package com.bytedance.sdk.account.api;

public interface h {
    String c();

    boolean d();

    long e();
}
