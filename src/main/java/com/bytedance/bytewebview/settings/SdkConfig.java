/*
 * SDK-wide settings assembled by SdkConfigBuilder: app info, environment, WebView suppliers,
 * monitor config, a debug flag and a level. The builder collects values through chained setters.
 * build checks that a context and app info were supplied before copying the values into a new
 * SdkConfig. The context is only checked, not stored.
 */
package com.bytedance.bytewebview.settings;

import android.content.Context;

import com.bytedance.android.monitor.webview.WebViewMonitor;
import com.bytedance.bytewebview.base.Environment2;
import com.bytedance.bytewebview.multiwebview.MultiWebViewSupplier;
import com.bytedance.bytewebview.multiwebview.SimpleWebViewSupplier;
import com.bytedance.bytewebview.util.Preconditions;

public class SdkConfig {

    public AppInfo2 appInfo;
    public Environment2 environment;

    /**
     * Custom suppliers passed through from the builder; null when not set.
     */
    public SimpleWebViewSupplier webViewHook;
    public MultiWebViewSupplier resourceHook;

    public WebViewMonitor.Config monitorConfig;
    public boolean debugEnabled;
    public int level = 0;

    /**
     * Private, so instances come only from SdkConfigBuilder.build.
     */
    private SdkConfig(
            AppInfo2 appInfo2,
            Environment2 environment2,
            int level,
            WebViewMonitor.Config monitorConfig,
            SimpleWebViewSupplier webViewHook,
            MultiWebViewSupplier resourceHook,
            boolean debugEnabled) {
        this.appInfo = appInfo2;
        this.environment = environment2;
        this.level = level;
        this.webViewHook = webViewHook;
        this.resourceHook = resourceHook;
        this.monitorConfig = monitorConfig;
        this.debugEnabled = debugEnabled;
    }

    public static class SdkConfigBuilder {

        private AppInfo2 appInfo;
        /**
         * environment and level are public on the builder, so they can also be assigned without
         * the setters.
         */
        public Environment2 environment;
        private WebViewMonitor.Config monitorConfig;
        private SimpleWebViewSupplier webViewHook;
        private MultiWebViewSupplier resourceHook;
        /**
         * Debug stays on unless setDebugEnabled(false) is called.
         */
        private boolean debugEnabled = true;
        public int level = 0;

        public SdkConfigBuilder setAppInfo(AppInfo2 appInfo2){
            this.appInfo = appInfo2;
            return this;
        }

        public SdkConfigBuilder setEnvironment(Environment2 environment2){
            this.environment = environment2;
            return this;
        }

        public SdkConfigBuilder setMonitorConfig(WebViewMonitor.Config monitorConfig){
            this.monitorConfig = monitorConfig;
            return this;
        }

        public SdkConfigBuilder setWebViewHook(SimpleWebViewSupplier pool){
            this.webViewHook = pool;
            return this;
        }

        public SdkConfigBuilder setResourceHook(MultiWebViewSupplier resourceHook){
            this.resourceHook = resourceHook;
            return this;
        }

        public SdkConfigBuilder setDebugEnabled(boolean debug){
            this.debugEnabled = debug;
            return this;
        }

        public SdkConfigBuilder setLevel(int level) {
            // Negative levels are ignored: setLevel(2) then setLevel(-1) leaves 2.
            if (level >= 0) {
                this.level = level;
            }
            return this;
        }

        public SdkConfig build(Context context){
            // Only context and appInfo are checked; environment, monitorConfig and both hooks may
            // still be null in the result.
            Preconditions.checkNotNull(context, "context");
            Preconditions.checkNotNull(appInfo, "appInfo");
            return new SdkConfig(appInfo, environment, level, monitorConfig,
                    webViewHook, resourceHook, debugEnabled);
        }
    }
}
