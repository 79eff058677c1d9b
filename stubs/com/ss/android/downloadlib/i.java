package com.ss.android.downloadlib;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the SDK's task
 * scheduler, of which the host sets only the delay (ms) before queued work starts.
 */
public class i {
    private static final i INSTANCE = new i();
    private long delayMillis;

    public static i a() {
        return INSTANCE;
    }

    public void a(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
