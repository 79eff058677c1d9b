/*
 * Declares the common_util_settings group with one boolean item; CommonUtilSettings$$Impl returns
 * true for it until a value is stored.
 */
package com.ss.android.common.settings;

import com.bytedance.news.common.settings.api.annotation.ISettings;
import com.bytedance.news.common.settings.api.annotation.SettingItem;
import com.bytedance.news.common.settings.api.annotation.SettingsGroup;

@SettingsGroup(name = "common_util_settings")
public interface CommonUtilSettings extends ISettings {

    /**
     * isBoolean marks the value as boolean, and the key must match the literal used in
     * CommonUtilSettings$$Impl.
     */
    @SettingItem(key = "tt_use_new_immersed_status_bar", description = "沉浸式状态栏api 23以上使用setStatusBarColor方式", owner = "lisi", date = "2019-1-2", isBoolean = true)
    boolean useNewImmersedStatusBar();
}
