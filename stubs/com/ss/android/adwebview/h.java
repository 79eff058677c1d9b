package com.ss.android.adwebview;

import android.content.Context;

import com.ss.android.adwebview.base.AdWebViewRuntime;
import com.ss.android.adwebview.base.BaseConfig;
import com.ss.android.adwebview.base.a.c;
import com.ss.android.adwebview.base.a.e;

import org.json.JSONObject;

/**
 * Stand-in for the ad web view SDK's entry (not served by any registry), under the renamed name
 * its callers use: the host hands it a provider of its config (app info, user, event logger, link
 * opener, settings JSON), which is put into the SDK's runtime: the context into BaseConfig, the
 * link opener and event logger into AdWebViewRuntime.
 */
public class h {
    private static final h INSTANCE = new h();
    private a_2 config;

    /** Provides the SDK's config. */
    public interface b {
        a_2 a();
    }

    /** Opens a link the page cannot handle itself. */
    public interface UrlOpener {
        void open(String url);
    }

    public static class a_2 {
        public final c appInfo;
        public final com.ss.android.adwebview.base.a.a_2 userInfo;
        public final e eventLogger;
        public final UrlOpener urlOpener;
        public final JSONObject settings;

        public a_2(c appInfo, com.ss.android.adwebview.base.a.a_2 userInfo, e eventLogger, UrlOpener urlOpener, JSONObject settings) {
            this.appInfo = appInfo;
            this.userInfo = userInfo;
            this.eventLogger = eventLogger;
            this.urlOpener = urlOpener;
            this.settings = settings;
        }
    }

    public static h a() {
        return INSTANCE;
    }

    public void a(b provider) {
        a_2 config = provider.a();
        this.config = config;
        if (config.appInfo != null && config.appInfo.context != null) {
            BaseConfig.getAppInfo().context = config.appInfo.context;
        }
        if (config.urlOpener != null) {
            AdWebViewRuntime.setSchemaHandler(config.urlOpener::open);
        }
        if (config.eventLogger != null) {
            e logger = config.eventLogger;
            AdWebViewRuntime.setEventLogger((category, tag, label, value, extValue, extra) ->
                    logger.a(category, tag, label, value, extValue, extra));
        }
    }
}
