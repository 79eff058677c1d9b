/*
 * Activity that hands its launching intent to the API object from a_2.a, with itself as the
 * handler, but only after checking that a DouyinAuthPlatform is in ServiceRegistry. Its callbacks
 * pass either an Authorization.Response or null to DouyinAuthHelper.handleResponse, and then the
 * activity finishes. The activity stays open no longer than one handled intent.
 */
package com.bytedance.sdk.account.platform.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.account.platform.core.AuthTracker;
import com.bytedance.sdk.account.platform.core.ServiceRegistry;
import com.bytedance.sdk.account.platform.api.DouyinAuthPlatform;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.a_2;

public class DouyinAuthActivity extends Activity implements com.bytedance.sdk.open.aweme.a.b.a_2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouyinAuthPlatform douyinAuthPlatform = ServiceRegistry.get(DouyinAuthPlatform.class);
        // With no registered platform, a "not init" event is reported under "aweme" and the
        // activity closes without touching the intent.
        if (douyinAuthPlatform == null) {
            AuthTracker.report("aweme", 0,
                    "not init", "not init", false, null);
            finish();
            return;
        }
        a_2.a(this).a(getIntent(), this);
    }

    @Override
    public void a(com.bytedance.sdk.open.aweme.a.c.b response) {
        // Responses of other types are dropped without reaching the helper, but the activity still
        // finishes.
        if (response instanceof Authorization.Response) {
            DouyinAuthHelper.handleResponse((Authorization.Response) response);
        }
        finish();
    }

    @Override
    public void a(Intent intent) {
        // No response object is built on this path; the helper receives null.
        DouyinAuthHelper.handleResponse(null);
        finish();
    }

    /**
     * Left empty, so incoming requests get no handling here.
     */
    @Override
    public void a(com.bytedance.sdk.open.aweme.a.c.a_2 request) {
    }
}
