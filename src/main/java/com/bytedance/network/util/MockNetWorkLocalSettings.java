/*
 * Declares the mock network type setting, stored under "mock_network" with MockNetworkMigration as
 * its migration source, and read and written through one shared key.
 */
package com.bytedance.network.util;

import com.bytedance.network.mock.MockNetworkMigration;
import com.bytedance.news.common.settings.api.annotation.ILocalSettings;
import com.bytedance.news.common.settings.api.annotation.LocalSettingGetter;
import com.bytedance.news.common.settings.api.annotation.LocalSettingSetter;
import com.bytedance.news.common.settings.api.annotation.LocalSettings;

@LocalSettings(
        storageKey = "mock_network",
        migrations = MockNetworkMigration.class
)
public interface MockNetWorkLocalSettings extends ILocalSettings {
    /**
     * The implementation returns an empty string when neither storage nor a migration holds the
     * key.
     */
    @LocalSettingGetter(
            key = "mock_network_type"
    )
    String getMockNetworkType();

    @LocalSettingSetter(
            key = "mock_network_type"
    )
    void setMockNetworkType(String value);
}
