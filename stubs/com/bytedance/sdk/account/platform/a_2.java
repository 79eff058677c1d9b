// Stand-in for the vendor third-party sign-in SDK (not served by any registry): the base of a platform's
// sign-in callback, named by its platform.
package com.bytedance.sdk.account.platform;

import com.bytedance.sdk.account.platform.a.b;

public abstract class a_2 implements b {
    protected final String platform;

    public a_2(String platform) {
        this.platform = platform;
    }
}
