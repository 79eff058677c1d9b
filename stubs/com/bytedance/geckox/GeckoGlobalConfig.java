/* Stand-in for the Gecko offline-package SDK's global config (not served by any registry): what the host hands the
   client at start (network stack, monitor, host, versions, ids, environment), kept as given. */
package com.bytedance.geckox;

import android.content.Context;

import com.bytedance.geckox.net.INetWork;

import org.json.JSONObject;

import java.util.Map;

public class GeckoGlobalConfig {

    public enum ENVType {
        DEV, BOE, PROD
    }

    public interface IStatisticMonitor {
        void upload(String eventType, JSONObject eventValue);
    }

    public interface IMonitorConfig {
        Map<String, String> getCommonParams();

        String getUpdateVersionCode();

        String getChannel();

        String getPackageId();

        String getMonitorHost();

        boolean isOversea();
    }

    private final Context context;
    private final INetWork netStack;
    private final IStatisticMonitor statisticMonitor;
    private final String host;
    private final String appVersion;
    private final long appId;
    private final String region;
    private final String deviceId;
    private final IMonitorConfig monitorConfig;
    private final ENVType env;

    private GeckoGlobalConfig(Builder builder) {
        context = builder.context;
        netStack = builder.netStack;
        statisticMonitor = builder.statisticMonitor;
        host = builder.host;
        appVersion = builder.appVersion;
        appId = builder.appId;
        region = builder.region;
        deviceId = builder.deviceId;
        monitorConfig = builder.monitorConfig;
        env = builder.env;
    }

    public Context getContext() {
        return context;
    }

    public INetWork getNetWork() {
        return netStack;
    }

    public IStatisticMonitor getStatisticMonitor() {
        return statisticMonitor;
    }

    public String getHost() {
        return host;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public long getAppId() {
        return appId;
    }

    public String getRegion() {
        return region;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public IMonitorConfig getMonitorConfig() {
        return monitorConfig;
    }

    public ENVType getEnv() {
        return env;
    }

    public static class Builder {
        private final Context context;
        private INetWork netStack;
        private IStatisticMonitor statisticMonitor;
        private String host;
        private String appVersion;
        private long appId;
        private String region;
        private String deviceId;
        private IMonitorConfig monitorConfig;
        private ENVType env = ENVType.PROD;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder netStack(INetWork netStack) {
            this.netStack = netStack;
            return this;
        }

        public Builder statisticMonitor(IStatisticMonitor statisticMonitor) {
            this.statisticMonitor = statisticMonitor;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder appId(long appId) {
            this.appId = appId;
            return this;
        }

        public Builder region(String region) {
            this.region = region;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder monitorConfig(IMonitorConfig monitorConfig) {
            this.monitorConfig = monitorConfig;
            return this;
        }

        public Builder env(ENVType env) {
            this.env = env;
            return this;
        }

        public GeckoGlobalConfig build() {
            return new GeckoGlobalConfig(this);
        }
    }
}
