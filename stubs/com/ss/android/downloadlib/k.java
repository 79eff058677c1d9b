package com.ss.android.downloadlib;

import android.content.Context;

import com.ss.android.download.api.c.b;
import com.ss.android.download.api.callback.f;
import com.ss.android.download.api.callback.g;
import com.ss.android.download.api.callback.i;
import com.ss.android.download.api.callback.p;
import com.ss.android.download.api.callback.v;
import com.ss.android.download.api.h.a_2;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the SDK's entry: one
 * per process; a() gives its config, into which the host puts its handlers, app identity and
 * downloader options. They are kept as given; nothing is downloaded through this entry.
 */
public class k {
    private static k instance;
    private final Context context;
    private final Config config = new Config();

    private k(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized k a(Context context) {
        if (instance == null) {
            instance = new k(context);
        }
        return instance;
    }

    public Config a() {
        return config;
    }

    /** What the host registered. */
    public static class Config {
        public f eventHandler;
        public c_2 actionHandler;
        public String fileProviderAuthority;
        public a_2 appInfo;
        public v linkOpener;
        public g httpClient;
        public com.ss.android.download.api.c.k uiHandler;
        public i settings;
        public p updateSwitch;
        public b backgroundCheck;
        public com.ss.android.socialbase.downloader.downloader.f downloader;

        public Config a(f handler) {
            eventHandler = handler;
            return this;
        }

        public Config a(c_2 handler) {
            actionHandler = handler;
            return this;
        }

        public Config a(String authority) {
            fileProviderAuthority = authority;
            return this;
        }

        public Config a(a_2 info) {
            appInfo = info;
            return this;
        }

        public Config a(v opener) {
            linkOpener = opener;
            return this;
        }

        public Config a(g client) {
            httpClient = client;
            return this;
        }

        public Config a(com.ss.android.download.api.c.k handler) {
            uiHandler = handler;
            return this;
        }

        public Config a(i provider) {
            settings = provider;
            return this;
        }

        public Config a(p provider) {
            updateSwitch = provider;
            return this;
        }

        public Config a(b provider) {
            backgroundCheck = provider;
            return this;
        }

        public Config a(com.ss.android.socialbase.downloader.downloader.f options) {
            downloader = options;
            return this;
        }
    }
}
