package com.calvito.bcywebview.utils.constants;

import com.garnomex.commonbiz.auth.service.AuthConfig;

/**
 * The older screens' platform keys: the ones the app's own share and sign-in code registers with.
 */
public class AppConstants {
    public static final String WECHAT_APP_ID = AuthConfig.WECHAT_APP_ID;
    public static final String WEIBO_APP_KEY = AuthConfig.cachedState;
}
