// Stand-in for the vendor third-party sign-in SDK (not served by any registry): the Douyin platform's set-up,
// by its app id.
package com.bytedance.sdk.account.platform.douyin;

import com.bytedance.sdk.account.platform.a.f;

public class d implements f {
    final String appId;

    public d(String appId) {
        this.appId = appId;
    }
}
