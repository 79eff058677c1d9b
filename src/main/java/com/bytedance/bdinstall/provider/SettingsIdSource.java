package com.bytedance.bdinstall.provider;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Reads an id from a vendor's id service through the converter. Device id services are not
 * reached here (a plain stand-in for a device service): no service is bound and there is no id.
 */
class SettingsIdSource {
    interface Converter<SERVICE, RESULT> {
        SERVICE toService(IBinder binder);

        RESULT toId(SERVICE service) throws Exception;
    }

    private final Context context;
    private final Intent intent;
    private final Converter<?, ?> converter;

    SettingsIdSource(Context context, Intent intent, Converter<?, ?> converter) {
        this.context = context;
        this.intent = intent;
        this.converter = converter;
    }

    Object fetch() {
        return null;
    }
}
