/*
 * Singleton that serves WebView resource requests from an offline session built from a UrlRule.
 * setRule must be called before the first interceptRequest. The session is created lazily on first
 * use from the rule's prefix and patterns, with an OfflineInterceptor attached, and is cached
 * after that. When disabled, or when no session could be built, interception returns null.
 */
package com.bytedance.bytewebview.gecko;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.bytewebview.log.Logger2;
import com.bytedance.bytewebview.config.BwDebugConfig;
import com.bytedance.ies.weboffline.b_2;

public class OfflineManager {

    private static class InstanceHolder {
        private static final OfflineManager INSTANCE = new OfflineManager();
    }

    private UrlRule rule;
    private b_2 offlineSession;
    private boolean enabled = true;

    private OfflineManager() {

    }

    public static OfflineManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setRule(UrlRule rule) {
        this.rule = rule;
    }

    /**
     * Built only once: a rule set after the session exists has no effect. Until a rule with a
     * non-empty prefix and non-null patterns is set, this returns null, and the next call tries
     * again.
     */
    public b_2 getOfflineSession() {
        if (offlineSession == null && rule != null && rule.patterns != null && !TextUtils.isEmpty(rule.prefix)) {
            offlineSession = b_2.a(rule.prefix).a(rule.patterns).a(new OfflineInterceptor()).a(true);
        }
        return offlineSession;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public WebResourceResponse interceptRequest(String url) {
        WebResourceResponse response = null;
        String encoding = null;
        if (!enabled) {
            if (BwDebugConfig.getInstance().isLogEnabled()) {
                Logger2.d("shouldInterceptRequest", "offlineEnable is false!");
            }
            return null;
        } else {
            b_2 offlineSession = getOfflineSession();
            if (offlineSession != null && !TextUtils.isEmpty(url)) {
                response = offlineSession.e(url);
            }
        }
        if (response != null) {
            encoding = response.getMimeType();
        }
        if (BwDebugConfig.getInstance().isLogEnabled()) {
            Logger2.d("shouldInterceptRequest", "[mimeType: " + encoding + "] [url: " + url + "]");
        }
        return response;
    }

}
