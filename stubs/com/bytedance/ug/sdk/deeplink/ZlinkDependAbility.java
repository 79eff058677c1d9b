/*
 * Holds deep-link init options: each with-method sets a field and returns the builder, build
 * copies the fields but shares the builder's own services map, and withLaunchLogForAppLink ignores
 * both arguments.
 */
package com.bytedance.ug.sdk.deeplink;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the UG deep-link SDK's init options (not served by any registry): what the host
 * sets through the builder, kept as given.
 */
public class ZlinkDependAbility {
    public final Application application;
    public final boolean autoCheck;
    public final boolean debug;
    public final IZlinkDepend zlinkDepend;
    public final CallBackForAppLink callBackForAppLink;
    public final Map<Class<?>, Object> services;

    private ZlinkDependAbility(Builder builder) {
        application = builder.application;
        autoCheck = builder.autoCheck;
        debug = builder.debug;
        zlinkDepend = builder.zlinkDepend;
        callBackForAppLink = builder.callBackForAppLink;
        services = builder.services;
    }

    public static class Builder {
        private Application application;
        private boolean autoCheck;
        private boolean debug;
        private IZlinkDepend zlinkDepend;
        private CallBackForAppLink callBackForAppLink;
        private final Map<Class<?>, Object> services = new HashMap<>();

        public Builder withApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder withAutoCheck(boolean autoCheck) {
            this.autoCheck = autoCheck;
            return this;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withZlinkDepend(IZlinkDepend depend) {
            this.zlinkDepend = depend;
            return this;
        }

        public Builder withLaunchLogForAppLink(boolean enable, String activityName) {
            return this;
        }

        public <T> Builder withService(Class<T> type, T service) {
            services.put(type, service);
            return this;
        }

        public Builder withCallBackForAppLink(CallBackForAppLink callBack) {
            this.callBackForAppLink = callBack;
            return this;
        }

        public ZlinkDependAbility build() {
            return new ZlinkDependAbility(this);
        }
    }
}
