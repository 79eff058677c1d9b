package com.bytedance.network.mock;

import com.bytedance.news.common.settings.api.Migration;

/**
 * The store the mock-network setting was kept in before the local settings: this app never had one, so it holds
 * no key.
 */
public class MockNetworkMigration implements Migration {

    @Override
    public boolean contains(String key) {
        return false;
    }

    @Override
    public String getString(String key) {
        return null;
    }
}
