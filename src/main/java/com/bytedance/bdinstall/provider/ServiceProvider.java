/*
 * Base for providers that obtain an id from a packaged service: subclasses supply the target
 * intent and a converter from binder to id. getIdInfo hands both to SettingsIdSource and wraps a
 * non-empty result in IdInfo. Availability comes from a package check held in a LazyCache.
 */
package com.bytedance.bdinstall.provider;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

abstract class ServiceProvider<SERVICE> implements DeviceIdProvider {

    // Caches whether the backing service package is available.
    private final com.bytedance.bdinstall.util.LazyCache<Boolean> availabilityCache =
            new com.bytedance.bdinstall.util.LazyCache<Boolean>() {
                @Override
                protected Boolean create(Object... params) {
                    // The first argument to get must be a Context; isAvailable passes it.
                    Context context = (Context) params[0];
                    // packageName is read only when create runs on a later get, after the
                    // constructor has assigned it, even though this initializer runs first.
                    return ProviderUtils.isPackageAvailable(context, packageName);
                }
            };
    private final String packageName;

    ServiceProvider(String packageName) {
        this.packageName = packageName;
    }


    @Override
    public boolean isAvailable(Context context) {
        // A null context reports unavailable instead of reaching create, which would cast it.
        if (context == null) {
            return false;
        }

        return availabilityCache.get(context);
    }

    @Override
    public IdInfo getIdInfo(Context context) {
        Intent intent = createIntent(context);
        SettingsIdSource.Converter<SERVICE, String> converter = createConverter();
        SettingsIdSource idSource = new SettingsIdSource(context, intent, converter);
        // The fetch result is cast to String; a null or empty id becomes a null IdInfo in
        // toIdInfo.
        String id = (String) idSource.fetch();
        return toIdInfo(id);
    }

    private IdInfo toIdInfo(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        IdInfo idInfo = new IdInfo();
        idInfo.id = id;

        return idInfo;
    }

    protected abstract Intent createIntent(Context context);
    protected abstract SettingsIdSource.Converter<SERVICE, String> createConverter();

}
