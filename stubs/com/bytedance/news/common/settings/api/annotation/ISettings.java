package com.bytedance.news.common.settings.api.annotation;

import com.bytedance.news.common.settings.api.SettingsUpdate;

/**
 * Stand-in for the vendor settings library (not served by any registry): a group of
 * server settings; its generated class stores what an update carries.
 */
public interface ISettings {

    void updateSettings(SettingsUpdate update);
}
