// Stand-in for the vendor account SDK (not served by any registry): the callback of one of its requests.
package com.bytedance.sdk.account.a.b;

public abstract class x extends com.bytedance.sdk.account.a.a.ResponseCallback<com.bytedance.sdk.account.a.d.ab> {
}
