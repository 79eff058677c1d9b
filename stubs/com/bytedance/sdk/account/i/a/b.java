// Stand-in for the vendor account SDK (not served by any registry): the data of one of its answers (nothing the app reads).
package com.bytedance.sdk.account.i.a;

public class b {
}
