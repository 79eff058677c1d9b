/*
 * Lenovo id provider: it hands ServiceProvider an explicit intent for a fixed service component
 * and a converter that turns the returned binder into an IdService and reads its id.
 * ServiceProvider drives the fetch and wraps the result.
 */
package com.bytedance.bdinstall.provider;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.bytedance.bdinstall.provider.aidl.IdService;

final class LenovoProvider extends ServiceProvider<IdService> {

    LenovoProvider() {
        // This package name is what ServiceProvider checks when deciding availability.
        super("com.zui.deviceidservice");
    }

    @Override
    protected SettingsIdSource.Converter<IdService, String> createConverter() {
        return new SettingsIdSource.Converter<IdService, String>() {
            @Override
            public IdService toService(IBinder binder) {
                return IdService.Stub.asInterface(binder);
            }

            @Override
            public String toId(IdService service) throws Exception {
                // A null service yields a null id, which ServiceProvider turns into a null IdInfo.
                if (service == null) {
                    return null;
                }
                return service.getId();
            }
        };
    }

    @Override
    protected Intent createIntent(Context context) {
        Intent intent = new Intent();
        // Both package and class are fixed, so the context argument is not used.
        intent.setClassName("com.zui.deviceidservice",
                "com.zui.deviceidservice.DeviceidService");

        return intent;
    }

    @Override
    public String getName() {
        return "Lenovo";
    }
}
