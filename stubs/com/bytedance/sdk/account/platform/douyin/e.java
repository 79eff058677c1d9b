// Stand-in for the vendor third-party sign-in SDK (not served by any registry): where the Douyin entry activity
// hands the authorization result. A sign-in service, so a plain one: no Douyin sign-in is ever waiting
// (platform.a.e reports it unavailable at once), so the result is dropped.
package com.bytedance.sdk.account.platform.douyin;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

public class e {
    public static void a(Authorization.Response response) {
    }
}
