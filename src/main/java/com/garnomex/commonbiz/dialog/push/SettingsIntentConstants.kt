package com.garnomex.commonbiz.dialog.push

/** 应用详情页设置动作 */
private const val APP_DETAILS_SETTINGS_ACTION: String = "android.settings.APPLICATION_DETAILS_SETTINGS"
