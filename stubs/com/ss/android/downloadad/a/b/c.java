package com.ss.android.downloadad.a.b;


/**
 * Stand-in for the vendor downloader SDK (not served by any registry), under the renamed name its callers use: an ad download's model:
 * ad id, download url, log extra, package name, icon and deep link, made with its builder a_2.
 */
public class c implements com.ss.android.download.api.e.c {
    public long id;
    public String downloadUrl;
    public String logExtra;
    public String packageName;
    public String appIcon;
    public com.ss.android.download.api.h.c deepLink;

    public static class a_2 {
        private final c model = new c();

        public a_2 b(long id) {
            model.id = id;
            return this;
        }

        public a_2 e(String downloadUrl) {
            model.downloadUrl = downloadUrl;
            return this;
        }

        public a_2 b(String logExtra) {
            model.logExtra = logExtra;
            return this;
        }

        public a_2 c(String packageName) {
            model.packageName = packageName;
            return this;
        }

        public a_2 d(String appIcon) {
            model.appIcon = appIcon;
            return this;
        }

        public a_2 a(com.ss.android.download.api.h.c deepLink) {
            model.deepLink = deepLink;
            return this;
        }

        public c a() {
            return model;
        }
    }
}
