// Stand-in for the vendor account SDK (not served by any registry): its third-party account API (sign-in,
// binding and profile requests made with a platform's token). A sign-in service, so a plain one: with no
// account server every request answers its callback with a failure.
package com.bytedance.sdk.account.a;

import com.bytedance.sdk.account.a.a.a_2;
import com.bytedance.sdk.account.a.a.b;
import com.bytedance.sdk.account.a.a.i;
import com.ss.android.account.g;

import java.util.Map;

public interface m {
    void a(String appId, String platform, String code, long expires, Map<?, ?> extra, a_2<i> callback);

    void b(String appId, String platform, String token, long expires, Map<?, ?> extra, a_2<i> callback);

    void c(String appId, String platform, String code, long expires, Map<?, ?> extra, a_2<i> callback);

    void d(String appId, String platform, String code, long expires, Map<?, ?> extra, a_2<i> callback);

    void e(String appId, String platform, String token, long expires, Map<?, ?> extra, a_2<i> callback);

    void a(String appId, String platform, String code, long expires, Map<?, ?> extra, g callback);

    void b(String appId, String platform, String token, long expires, Map<?, ?> extra, g callback);

    // Unbinds a platform; the older screens take the answer as its base type c.
    <T extends com.bytedance.sdk.account.a.a.c> void a(String platform, a_2<T> callback);

    void a(String appId, String platform, String token, long expires, String extra, Map<?, ?> extraInfo,
           a_2<i> callback);
}
