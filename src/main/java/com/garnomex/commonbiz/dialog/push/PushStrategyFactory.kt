/*
 * Builds the push promo strategy from the settings config. It returns null when no push dialog
 * config exists. Otherwise it returns a PushXyStrategy built from the config's interval and
 * maxTimes, passing TimeUnit.DAYS as the unit. A supported PatchProxy result is returned first.
 */
package com.garnomex.commonbiz.dialog.push

import com.garnomex.commonbiz.settings.BcySettings
import com.garnomex.commonbiz.settings.CommonBizSettings
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import java.util.concurrent.TimeUnit

@JvmField
var redirect: ChangeQuickRedirect? = null

/**
 * 创建推送策略
 *
 * @return 根据推送弹窗配置创建的策略，未配置时返回 null
 */
fun createStrategy(): PushStrategy? {
    val proxy =
        PatchProxy.proxy(emptyArray(), null, redirect, true, 18322)
    if (proxy.isSupported) {
        return proxy.result as PushStrategy?
    } else {
        val configs = BcySettings.get(CommonBizSettings::class.java).getPushDialogConfig()
            ?: return null
        return PushXyStrategy(
            configs.interval,
            configs.maxTimes, TimeUnit.DAYS
        )
    }

}
