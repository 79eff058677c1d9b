/*
 * Hands PlatformAuthorizer a WechatAuth built on the activity, so WeChat authorization runs
 * through its shared result translation.
 */
package com.calvito.bcywebview.biz.account.auth.wechat;

import android.app.Activity;

import com.calvito.bcywebview.biz.account.auth.PlatformAuthorizer;
import com.garnomex.commonbiz.auth.thirdplatform.wechat.WechatAuth;

/**
 * WeChat sign-in for AuthActivity: the app's WechatAuth.
 */
public class WechatAuthorizer extends PlatformAuthorizer {
    public WechatAuthorizer(Activity activity) {
        super(new WechatAuth(activity));
    }
}
