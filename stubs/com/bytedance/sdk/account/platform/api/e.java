// Stand-in for the vendor third-party sign-in SDK (not served by any registry): the Douyin sign-in API.
package com.bytedance.sdk.account.platform.api;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.account.platform.a.b;
import com.bytedance.sdk.account.platform.a.k;

public interface e {
    void a(Activity activity, k request, b callback);

    void a(int resultCode, int requestCode, Intent data);
}
