package com.garnomex.commonbiz.settings

/**
 * Settings解析完成后通过EventBus发送
 */
class SettingsChangedEvent
