// Stand-in for the vendor account SDK (not served by any registry): its account API. A sign-in service, so
// a plain one: with no account server, a logout request has nothing to end remotely and answers at once.
package com.bytedance.sdk.account.a;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.d;

import java.util.Map;

public interface i {
    void a(String logoutScene, Map<String, String> extra, a_2<d> callback);
}
