// Stand-in for the vendor third-party sign-in SDK (not served by any registry): a sign-in platform's set-up.
package com.bytedance.sdk.account.platform.a;

public interface f {
}
