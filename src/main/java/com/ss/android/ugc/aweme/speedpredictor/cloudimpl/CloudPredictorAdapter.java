/*
 * Adapts a SpeedHost to the library interfaces f and g. Each interface method forwards to one host
 * getter and caches nothing, so every call reads the host again. CloudSpeedCalculatorImpl hands a
 * single instance to TTVideoEngine as both its ML config and its listener. A null host is swapped
 * for EmptyPredictorConfig, so no forwarding call needs a null check.
 */
package com.ss.android.ugc.aweme.speedpredictor.cloudimpl;

import com.bytedance.vcloud.networkpredictor.f;
import com.bytedance.vcloud.networkpredictor.g;
import com.ss.android.ugc.aweme.speedpredictor.api.SpeedHost;

import java.util.concurrent.ExecutorService;

class CloudPredictorAdapter implements f, g {

    SpeedHost config;

    public CloudPredictorAdapter(SpeedHost config) {
        this.config = config;
        if (config == null) {
            this.config = new EmptyPredictorConfig();
        }
    }

    @Override
    public String a() {
        return config.getLanguage();
    }

    @Override
    public String b() {
        return config.getNetworkType();
    }

    @Override
    public int c() {
        return config.getVersionCode();
    }

    /**
     * The interface types this as Object. When no host was given it returns null, because
     * EmptyPredictorConfig supplies no executor.
     */
    @Override
    public Object d() {
        return config.getExecutor();
    }

    /**
     * Exceptions thrown by the host's downloadFile pass straight through. With the empty host this
     * returns false and downloads nothing.
     */
    @Override
    public boolean a(String str, String str2, String str3) throws Exception {
        return config.downloadFile(str, str2, str3);
    }

    @Override
    public String e() {
        return config.getChannel();
    }

    @Override
    public String f() {
        return config.getAppId();
    }

    @Override
    public String g() {
        return config.getDeviceId();
    }

    @Override
    public boolean h() {
        return config.isDebug();
    }

    @Override
    public String i() {
        return config.getRegion();
    }

    /**
     * Used only when the constructor receives null. It returns empty strings, false, version 0 and
     * a null executor.
     */
    private static class EmptyPredictorConfig implements SpeedHost {
        @Override
        public String getAppId() {
            return "";
        }

        @Override
        public boolean downloadFile(String url, String encryCacheKey, String dirPath) throws Exception {
            return false;
        }

        @Override
        public String getDeviceId() {
            return "";
        }

        @Override
        public String getChannel() {
            return "";
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public String getRegion() {
            return "";
        }

        @Override
        public String getLanguage() {
            return "";
        }

        @Override
        public String getNetworkType() {
            return "";
        }

        @Override
        public int getVersionCode() {
            return 0;
        }

        @Override
        public ExecutorService getExecutor() {
            return null;
        }
    }
}
