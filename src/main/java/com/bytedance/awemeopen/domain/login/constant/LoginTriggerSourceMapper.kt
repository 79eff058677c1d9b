/*
 * Maps each AOLoginType to the LoginTriggerSourceType used for login events; the when has no else
 * branch, so it only compiles while every AOLoginType is listed.
 */
package com.bytedance.awemeopen.domain.login.constant

import com.bytedance.awemeopen.infra.base.login.AOLoginType

fun AOLoginType.toLoginTriggerType(): LoginTriggerSourceType = when (this) {
    // Group follow and profile follow both become follow, so the mapped value can't tell them
    // apart.
    AOLoginType.AOLoginType_GROUP_FOLLOW -> LoginTriggerSourceType.follow
    AOLoginType.AOLoginType_PROFILE_FOLLOW -> LoginTriggerSourceType.follow
    AOLoginType.AOLoginType_LIKE -> LoginTriggerSourceType.like
    AOLoginType.AOLoginType_SHARE -> LoginTriggerSourceType.share
    AOLoginType.AOLoginType_CLICK_REPORT -> LoginTriggerSourceType.report
    AOLoginType.AOLoginType_ECOM_ANCHOR -> LoginTriggerSourceType.anchor_click
    AOLoginType.AOLoginType_COLLECT -> LoginTriggerSourceType.collect
    AOLoginType.AOLoginType_COLLECT_MIX -> LoginTriggerSourceType.collect_mix
}
