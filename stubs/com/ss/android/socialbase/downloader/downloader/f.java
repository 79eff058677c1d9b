package com.ss.android.socialbase.downloader.downloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.depend.ad;
import com.ss.android.socialbase.downloader.e.b;
import com.ss.android.socialbase.downloader.network.j;

/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: the downloader's
 * options: the host's HTTP client, settings and monitor, kept as given.
 */
public class f {
    public final Context context;
    public j httpClient;
    public ad settings;
    public b monitor;

    public f(Context context) {
        this.context = context;
    }

    public f a(j httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public f a(ad settings) {
        this.settings = settings;
        return this;
    }

    public f a(b monitor) {
        this.monitor = monitor;
        return this;
    }
}
