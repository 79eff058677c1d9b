/* Stand-in for the BDTuring captcha SDK's config (not served by any registry; a sign-in/verification service, not
   rebuilt): the app's id, name, version, language, channel, event listener and context, kept as given. */
package com.bytedance.bdturing;

import android.content.Context;

import org.json.JSONObject;

public class BdTuringConfig {

    public interface EventListener {
        void onEvent(String event, JSONObject params);
    }

    public String appId;
    public String appName;
    public String appVersion;
    public String language;
    public String channel;
    public EventListener eventListener;
    public Context context;
    public String deviceId;
    public String installId;

    /** Sets the device id the verification would be tied to. */
    public BdTuringConfig b(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /** Sets the install id the verification would be tied to. */
    public BdTuringConfig a(String installId) {
        this.installId = installId;
        return this;
    }

    public static class a_2 {
        private final BdTuringConfig config = new BdTuringConfig();

        public a_2 a(String appId) {
            config.appId = appId;
            return this;
        }

        public a_2 b(String appName) {
            config.appName = appName;
            return this;
        }

        public a_2 c(String appVersion) {
            config.appVersion = appVersion;
            return this;
        }

        public a_2 d(String language) {
            config.language = language;
            return this;
        }

        public a_2 f(String channel) {
            config.channel = channel;
            return this;
        }

        public a_2 a(EventListener listener) {
            config.eventListener = listener;
            return this;
        }

        public BdTuringConfig a(Context context) {
            config.context = context;
            return config;
        }
    }
}
