/*
 * Declares the EventConfig_Settings group with one item whose stored value is parsed by
 * LogV1V3ConfigJson and falls back to LogV1V3ConfigDefault.
 */
package com.ss.android.article.base.app;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.SettingDefault;
import com.bytedance.news.common.settings.api.annotation.SettingItem;
import com.bytedance.news.common.settings.api.annotation.SettingType;
import com.bytedance.news.common.settings.api.annotation.SettingsGroup;

@SettingsGroup(name = "EventConfig_Settings")
public interface LogV1V3Settings extends ISettings {

    /**
     * This key must match the literal string LogV1V3Settings$$Impl uses for storage, cache and
     * update lookups.
     */
    @SettingItem(key = "tt_log_v3_double_send_enabled",owner = "zhangsan",description = "log1.0 -> 3.0控制开关",date = "")
    @SettingDefault(LogV1V3ConfigDefault.class)
    @SettingType(LogV1V3ConfigJson.class)
    LogV1V3Config getLogV1V3Settings();
}
