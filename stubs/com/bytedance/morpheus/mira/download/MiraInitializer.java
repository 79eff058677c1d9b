package com.bytedance.morpheus.mira.download;

import android.content.Context;

/**
 * Stand-in for the vendor plugin loader's download set-up (not served by any registry): keeps the
 * context it was started with.
 */
public class MiraInitializer {

    private static final MiraInitializer INSTANCE = new MiraInitializer();

    private Context context;

    public static MiraInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
