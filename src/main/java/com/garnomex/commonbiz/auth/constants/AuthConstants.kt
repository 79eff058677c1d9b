/*
 * Holds compile-time string keys and platform names that auth code compares against.
 */
package com.garnomex.commonbiz.auth.constants

object AuthConstants {

    object ChannelKeys {
        const val CHANNEL = "channel"
    }

    /**
     * platform类型
     */
    object PlatformNames {
        const val WEIXIN = "weixin"
        const val QQ = "qq"
        const val DOUYIN = "douyin"
        const val WEIBO = "weibo"
    }

}
