// Stand-in for the vendor account SDK (not served by any registry): the answer to a sign-in status query.
package com.bytedance.sdk.account.a.a;

public class j extends b {
}
