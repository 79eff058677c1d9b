package com.bytedance.news.common.settings.internal;

import com.bytedance.news.common.settings.api.Migration;

/**
 * Stand-in for the vendor settings library (not served by any registry): gives a generated
 * local-settings class an instance of a migration class it names, from its creator, else through
 * the class's no-argument constructor.
 */
public class MigrationHelper {

    public static <T extends Migration> T getMigration(Class<T> type, InstanceCreator creator) {
        T migration = creator.create(type);
        if (migration != null) {
            return migration;
        }
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + type.getName(), e);
        }
    }
}
