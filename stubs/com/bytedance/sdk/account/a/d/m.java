// Stand-in for the vendor account SDK (not served by any registry): an account request's answer.
package com.bytedance.sdk.account.a.d;

public class m extends com.bytedance.sdk.account.a.a.b {
}
