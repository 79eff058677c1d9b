/*
 * Holds shared constants, namely numeric codes, two QQ app id values, the QQ login scope, a user
 * source name and two third-party keys, and picks the QQ app id to use at runtime.
 */
package com.calvito.bcywebview.utils.config;

import android.text.TextUtils;

import com.calvito.bcywebview.base.setting.SettingsInterface;
import com.garnomex.commonbiz.settings.BcySettings;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class AppConfig {

    public static final int CODE_4000 = 4000;
    public static final int CODE_4010 = 4010;
    public static final int CODE_4020 = 4020;
    public static final int CODE_4050 = 4050;
    public static final int CODE_21 = 21;
    public static final int CODE_120 = 120;
    public static final int CODE_110 = 110;
    public static final int CODE_140 = 140;
    public static final int CODE_130 = 130;
    public static final int CODE_141 = 141;

    public static final int CODE_540001 = 540001;

    public static final String QQ_APP_ID_ALT = "YOUR_QQ_APP_ID_ALT";
    public static final String DEFAULT_QQ_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Comma-separated list of the three QQ permission scopes requested at login.
     */
    public static final String QQ_LOGIN_SCOPE = "get_info,get_user_info,get_simple_userinfo";
    public static final String USER_SOURCE_NAME = "bcy_user";


    public static final String THIRD_PARTY_KEY_A = "YOUR_THIRD_PARTY_KEY_A";
    public static final String THIRD_PARTY_KEY_B = "YOUR_THIRD_PARTY_KEY_B";

    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getQQAppId2() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 2102);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The id from remote settings wins whenever TextUtils.isEmpty says it is neither null nor
        // empty; otherwise DEFAULT_QQ_APP_ID is returned, so a null or empty setting never reaches
        // callers through this path.
        String qqAppId2 = BcySettings.get(SettingsInterface.class).getQQAppId();
        if (!TextUtils.isEmpty(qqAppId2)) {
            return qqAppId2;
        }
        return DEFAULT_QQ_APP_ID;
    }
}
