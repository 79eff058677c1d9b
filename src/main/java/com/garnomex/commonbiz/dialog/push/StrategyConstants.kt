package com.garnomex.commonbiz.dialog.push

/** 推送弹窗策略配置键 */
private const val STRATEGY_PREF_KEY: String = "push_xy_strategy"
