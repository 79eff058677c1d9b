/*
 * Static entry point that holds the host-supplied MobileDataClient and hands out its parts.
 * Callers run init first, and almost every accessor passes through checkInit2. In safe mode, which
 * is the default, a missing client or context makes the getters return null, or a default
 * CacheConfig. With safe mode off, the same case throws IllegalStateException instead. The
 * FlowSettings instance is created once and shared, and the logging methods forward to
 * FlowEventReporter with no check.
 */
package com.bytedance.sdk.mobiledata;

import android.content.Context;

import com.bytedance.sdk.mobiledata.config.CacheConfig;
import com.bytedance.sdk.mobiledata.config.CarrierApi;
import com.bytedance.sdk.mobiledata.config.ClientInfo;
import com.bytedance.sdk.mobiledata.config.EventPoster;
import com.bytedance.sdk.mobiledata.config.MobileDataClient;
import com.bytedance.sdk.mobiledata.config.MobileDataInfo;
import com.bytedance.sdk.mobiledata.config.MobileDataParams;
import com.bytedance.sdk.mobiledata.config.ResultListener;
import com.bytedance.sdk.mobiledata.log.FlowEventReporter;
import com.bytedance.sdk.mobiledata.log.SdkLog;

public class MobileDataSdk {
    private static volatile MobileDataClient service;
    private static volatile FlowSettings settings;
    /**
     * Starts true, so until setSafeMode(false) is called an uninitialized SDK yields null results
     * rather than exceptions.
     */
    private static volatile boolean safeMode = true;

    private MobileDataSdk() {
    }

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built
     * MobileDataManager, and the lock ensures only one is created.
     */
    private static void ensureSettingsInitialized() {
        if (settings == null) {
            synchronized (MobileDataSdk.class) {
                if (settings == null) {
                    settings = new MobileDataManager();
                }
            }
        }
    }

    public static void init(MobileDataClient service) {
        MobileDataSdk.service = service;
        // The result is ignored, so in safe mode settings and the reporter are set up even with a
        // null client. In non-safe mode a null client throws here before either step runs.
        checkInit2();
        ensureSettingsInitialized();
        FlowEventReporter.init();
    }

    public static ClientInfo getConfig() {
        return checkInit2() ? service.getClientInfo() : null;
    }

    public static CarrierApi getCarrierApi() {
        return checkInit2() ? service.getCallback() : null;
    }

    @Deprecated
    public static MobileDataParams getLegacyApi() {
        return checkInit2() ? service.getParams() : null;
    }

    public static MobileDataInfo getFlowDetector() {
        return checkInit2() ? service.getInfo() : null;
    }

    public static Context getContext() {
        return checkInit2() ? service.getContext() : null;
    }

    public static CacheConfig getRequestConfig() {
        // Unlike the other getters this never returns null: without a valid client it returns a
        // freshly built default config that is not stored anywhere.
        return checkInit2() ? service.getCacheConfig() : new CacheConfig.Builder().build();
    }

    /**
     * When the check fails the builder is dropped silently and nothing is stored.
     */
    public static void applyRequestConfig(CacheConfig.Builder builder) {
        if (checkInit2()) {
            CacheConfig config = new CacheConfig(builder);
            service.setCacheConfig(config);
        }
    }

    /**
     * Settings are returned even when the check fails in safe mode, because they do not depend on
     * the client.
     */
    public static FlowSettings getSettings() {
        checkInit2();
        ensureSettingsInitialized();
        return settings;
    }

    public static boolean isReady() {
        return checkInit2() && service.isEnabled();
    }

    public static boolean isFullyReady() {
        // Builds on isReady by also requiring the logging flag; the && chain means no service
        // method runs once the check fails.
        return checkInit2() && service.isEnabled() && service.isLoggingEnabled();
    }

    public static EventPoster getFlowStatus() {
        return checkInit2() ? service.getEventPoster() : null;
    }

    public static ResultListener getCarrierInfo() {
        return checkInit2() ? service.getResultListener() : null;
    }

    public static void logInfo(String message) {
        FlowEventReporter.logInfo(message);
    }

    public static void logWarn(String message) {
        FlowEventReporter.logWarn(message);
    }

    public static void logError(String message) {
        FlowEventReporter.logError(message);
    }

    public static void logDebug(String message) {
        FlowEventReporter.logDebug(message);
    }

    public static boolean isSafeMode() {
        return safeMode;
    }

    public static void setSafeMode(boolean mode) {
        safeMode = mode;
    }


    // In safe mode a missing client or context is only logged; otherwise it throws.
    private static boolean checkInit2() {
        // Example: safe mode on and init never called, so each getter call logs this error and
        // gets false, and getContext() returns null.
        if (service == null) {
            if (!safeMode) {
                throw new IllegalStateException("MobileDataSDK:sdk init fail, init config is null");
            } else {
                SdkLog.logSdkError("checkInit():sdk init fail, init config is null");
                return false;
            }
        }
        // A client whose context is null fails the same way, and getContext is called again on
        // every check.
        if (service.getContext() == null) {
            if (!safeMode) {
                throw new IllegalStateException("MobileDataSDK:context == null");
            } else {
                SdkLog.logSdkError("checkInit():context == null");
                return false;
            }
        }
        return true;
    }
}
