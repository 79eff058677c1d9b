/*
 * Holds app and device identity values, built through AppInfoBuilder2 because the constructor is
 * private. Each builder setter stores one value and returns the builder for chaining. build copies
 * the builder's current values into a new AppInfo2, so later setter calls do not change objects
 * already built.
 */
package com.bytedance.bytewebview.settings;

public class AppInfo2 {

    /**
     * Fields are public and non-final, so holders can change them after build; unset strings stay
     * null and unset ints stay 0.
     */
    public String appId;
    public String appVersion;
    public String channel;
    public String deviceId;
    public String userId;

    public int versionCode;

    public int buildNumber;

    private AppInfo2(AppInfoBuilder2 builder) {
        this.appId = builder.appId;
        this.appVersion = builder.appVersion;
        this.channel = builder.channel;
        this.deviceId = builder.deviceId;
        this.userId = builder.userId;
        this.versionCode = builder.versionCode;
        this.buildNumber = builder.buildNumber;
    }

    public static final class AppInfoBuilder2 {
        private String appId;
        private String appVersion;
        private String channel;
        private String deviceId;
        private String userId;

        private int versionCode;

        private int buildNumber;

        public AppInfoBuilder2() {
        }

        public final AppInfoBuilder2 setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public final AppInfoBuilder2 setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public final AppInfoBuilder2 setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public final AppInfoBuilder2 setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public final AppInfoBuilder2 setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public final AppInfoBuilder2 setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public final AppInfoBuilder2  setBuildNumber(int buildNumber) {
            this.buildNumber = buildNumber;
            return this;
        }

        /**
         * Each call returns a new object, so one builder can produce several AppInfo2 instances
         * with different values.
         */
        public final AppInfo2 build() {
            return new AppInfo2(this);
        }
    }
}
