/*
 * Hands PlatformAuthorizer a WeiboAuthHandler built on the activity, so Weibo authorization runs
 * through its shared result translation.
 */
package com.calvito.bcywebview.biz.account.auth.weibo;

import android.app.Activity;

import com.calvito.bcywebview.biz.account.auth.PlatformAuthorizer;
import com.garnomex.commonbiz.auth.thirdplatform.sina.WeiboAuthHandler;

/**
 * Weibo sign-in for AuthActivity: the app's WeiboAuthHandler.
 */
public class WeiboAuthorizer extends PlatformAuthorizer {
    public WeiboAuthorizer(Activity activity) {
        super(new WeiboAuthHandler(activity));
    }
}
