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
 * downloader options. They are kept as given; nothing is downloaded through this entry: a bound
 * listener hears the idle state, and a click on a download action starts nothing.
 */
public class k {
    private static k instance;
    private final Context context;
    private final Config config = new Config();
    private final java.util.Map<String, com.ss.android.download.api.e.e> bound = new java.util.HashMap<>();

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

    /**
     * Binds a listener to an ad's download under the host's token; with nothing downloading, the
     * listener hears the idle state at once.
     */
    public void a(Context context, int token, com.ss.android.download.api.e.e listener, com.ss.android.downloadad.a.b.c model) {
        String url = model == null ? null : model.downloadUrl;
        bound.put(url + "#" + token, listener);
        if (listener != null) {
            listener.a();
        }
    }

    public void a(String url, int token) {
        bound.remove(url + "#" + token);
    }

    /**
     * A click on an ad's download action; no downloader stands behind this entry, so nothing starts.
     */
    public void a(String url, long id, int linkMode, com.ss.android.download.api.e.b eventConfig, com.ss.android.downloadad.a.b.a_2 controller) {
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
