/*
 * Holds the login constants: platform app ids, OAuth scopes, platform names, request codes and
 * state keys. It also has two mutable cached fields. getAppId prefers the QQ app id delivered
 * through AuthSettings and falls back to the built-in constant.
 */
package com.garnomex.commonbiz.auth.service

import android.text.TextUtils
import com.garnomex.commonbiz.auth.settings.AuthSettings
import com.garnomex.commonbiz.settings.BcySettings

object AuthConfig {
    const val QQ_APP_ID = "YOUR_QQ_APP_ID"
    const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"
    const val SCOPES = "get_info,get_user_info,get_simple_userinfo"
    const val WX_SCOPE = "snsapi_userinfo"
    const val WEIXIN_PLATFORM = "weixin"
    const val SINA_WEIBO_PLATFORM = "sina_weibo"
    const val QZONE_PLATFORM = "qzone_sns"
    const val REQUEST_CODE_594 = 594

    const val WX_STATE = "wx_state"

    const val DY_STATE_KEY = "dy_state"
    const val REQUEST_CODE_343 = 343
    const val REQUEST_CODE_374 = 374
    const val REQUEST_CODE_4052 = 4052
    const val REQUEST_CODE_342 = 342

    const val USER_INFO_KEY = "user_info"

    // 优先使用配置下发的 QQ appId，为空时使用默认值
    @JvmStatic
    fun getAppId(): String {
        val qqAppId = BcySettings.get(AuthSettings::class.java).qqAppId
        // TextUtils.isEmpty is true for null and for "", so the else branch only sees a non-empty
        // value and the !! cannot fail.
        return if (TextUtils.isEmpty(qqAppId)) {
            "YOUR_QQ_APP_ID"
        } else {
            qqAppId!!
        }
    }

    @JvmField
    var cachedAppId = ""

    @JvmField
    var cachedState = ""

}
