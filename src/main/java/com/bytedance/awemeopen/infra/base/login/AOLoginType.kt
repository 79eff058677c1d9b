/*
 * Login scenarios that callers pass to LoginManager.login, each mapped one-to-one onto the service
 * API's base login type of the same name.
 */
package com.bytedance.awemeopen.infra.base.login

import com.bytedance.awemeopen.servicesapi.login.AOBaseLoginType

enum class AOLoginType {
    AOLoginType_LIKE,
    AOLoginType_SHARE,
    AOLoginType_COLLECT,
    AOLoginType_COLLECT_MIX,
    AOLoginType_GROUP_FOLLOW,
    AOLoginType_PROFILE_FOLLOW,
    AOLoginType_ECOM_ANCHOR,
    AOLoginType_CLICK_REPORT;

    /**
     * The when has no else branch, so it must be exhaustive. Adding an enum constant fails
     * compilation until its mapping is added here. Every constant maps to the base constant of the
     * same name.
     */
    fun toAoBaseLoginType(): AOBaseLoginType {
        return when (this) {
            AOLoginType_LIKE -> AOBaseLoginType.AOLoginType_LIKE
            AOLoginType_SHARE -> AOBaseLoginType.AOLoginType_SHARE
            AOLoginType_GROUP_FOLLOW -> AOBaseLoginType.AOLoginType_GROUP_FOLLOW
            AOLoginType_PROFILE_FOLLOW -> AOBaseLoginType.AOLoginType_PROFILE_FOLLOW
            AOLoginType_ECOM_ANCHOR -> AOBaseLoginType.AOLoginType_ECOM_ANCHOR
            AOLoginType_CLICK_REPORT -> AOBaseLoginType.AOLoginType_CLICK_REPORT
            AOLoginType_COLLECT -> AOBaseLoginType.AOLoginType_COLLECT
            AOLoginType_COLLECT_MIX -> AOBaseLoginType.AOLoginType_COLLECT_MIX
        }
    }
}
