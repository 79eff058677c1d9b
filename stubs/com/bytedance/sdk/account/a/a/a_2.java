// Stand-in for the vendor account SDK (not served by any registry): the callback of its account requests.
package com.bytedance.sdk.account.a.a;

public interface a_2<T> {
    void a(T response);
}
