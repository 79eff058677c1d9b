/*
 * Implements the mock network local setting over a Storage, reading a single key and falling back
 * to registered migrations when storage lacks it. A value found in a migration is written into
 * storage, so later reads skip the migrations.
 */
package com.bytedance.network.util;

import com.bytedance.network.mock.MockNetworkMigration;
import com.bytedance.news.common.settings.api.Migration;
import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.bytedance.news.common.settings.internal.MigrationHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class MockNetWorkLocalSettings$$Impl implements MockNetWorkLocalSettings {
    private static final Gson GSON = new Gson();
    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();
    private Storage mStorage;
    private final ArrayList<Migration> mMigrations;
    private final InstanceCreator mInstanceCreator;

    public MockNetWorkLocalSettings$$Impl(Storage storage) {
        this.mMigrations = new ArrayList();
        // Supplies a MockNetworkMigration instance when asked for that class and null for any
        // other.
        this.mInstanceCreator = new InstanceCreator() {
            @Override
            public <T> T create(Class<T> cls) {
                return cls == MockNetworkMigration.class ? (T) new MockNetworkMigration(): null;
            }
        };
        this.mStorage = storage;
        this.mMigrations.add(MigrationHelper.getMigration(MockNetworkMigration.class, this.mInstanceCreator));
    }

    @Override
    public String getMockNetworkType() {
        String keyName = "mock_network_type";
        if (this.mStorage.contains(keyName)) {
            return this.mStorage.getString(keyName);
        } else {
            // Migrations are checked in list order and the first that contains the key supplies
            // the value.
            Iterator<Migration> iterator = this.mMigrations.iterator();

            Migration migration;
            do {
                if (!iterator.hasNext()) {
                    // With no migration holding the key, an empty string is returned and nothing
                    // is stored, so the search repeats on the next call.
                    return "";
                }

                migration = iterator.next();
            } while(!migration.contains(keyName));

            String value = migration.getString(keyName);
            this.mStorage.putString(keyName, value);
            this.mStorage.apply();
            return value;
        }
    }

    @Override
    public void setMockNetworkType(String value) {
        String keyName = "mock_network_type";
        // Writes go only to storage; migrations are not updated.
        this.mStorage.putString(keyName, value);
        this.mStorage.apply();
    }
}
