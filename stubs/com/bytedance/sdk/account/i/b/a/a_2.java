// Stand-in for the vendor account SDK (not served by any registry): the callback of one of its requests.
package com.bytedance.sdk.account.i.b.a;

public abstract class a_2 extends com.bytedance.sdk.account.a.a.ResponseCallback<com.bytedance.sdk.account.a.a.f<com.bytedance.sdk.account.i.a.a_2>> {
}
