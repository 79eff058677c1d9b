package com.ss.android.update;

import com.bytedance.services.app.common.context.api.AppCommonContext;

/**
 * Stand-in for the vendor update SDK's config (not served by any registry), under the renamed
 * name its callers use, with the builder they fill.
 */
public class w {
    public final AppCommonContext appContext;
    public final k listener;
    public final int smallIcon;
    public final String fileProviderAuthority;
    public final an strategyInfo;
    public final boolean flagB;
    public final boolean flagC;
    public final boolean flagD;
    public final String deviceId;

    w(Builder builder) {
        appContext = builder.appContext;
        listener = builder.listener;
        smallIcon = builder.smallIcon;
        fileProviderAuthority = builder.fileProviderAuthority;
        strategyInfo = builder.strategyInfo;
        flagB = builder.flagB;
        flagC = builder.flagC;
        flagD = builder.flagD;
        deviceId = builder.deviceId;
    }

    public static Builder a_2() {
        return new Builder();
    }

    public static class Builder {
        private AppCommonContext appContext;
        private k listener;
        private int smallIcon;
        private String fileProviderAuthority;
        private an strategyInfo;
        private boolean flagB;
        private boolean flagC;
        private boolean flagD;
        private String deviceId;

        public Builder a(AppCommonContext appContext) {
            this.appContext = appContext;
            return this;
        }

        public Builder a(k listener) {
            this.listener = listener;
            return this;
        }

        public Builder a(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder a(String fileProviderAuthority) {
            this.fileProviderAuthority = fileProviderAuthority;
            return this;
        }

        public Builder a(an strategyInfo) {
            this.strategyInfo = strategyInfo;
            return this;
        }

        public Builder b(boolean value) {
            flagB = value;
            return this;
        }

        public Builder c(boolean value) {
            flagC = value;
            return this;
        }

        public Builder d(boolean value) {
            flagD = value;
            return this;
        }

        public Builder d(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public w a() {
            return new w(this);
        }
    }
}
