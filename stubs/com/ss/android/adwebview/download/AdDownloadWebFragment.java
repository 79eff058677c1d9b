/*
 * Stand-in for the ad web view SDK's download landing fragment (not served by any registry): the
 * SDK's browser page (the tree's BrowserFragment) with its arguments builder (ad id, log extra, url
 * and the download ad's app, package, url and mode), the title-bar switch, a hook on the root
 * layout and a registry of the listeners the host registers. Nothing is downloaded here.
 */
package com.ss.android.adwebview.download;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ss.android.adwebview.BrowserFragment;
import com.ss.android.adwebview.BundleKeys;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdDownloadWebFragment extends BrowserFragment {
    private final ListenerRegistry listenerRegistry = new ListenerRegistry();
    private boolean showTitleBar = true;

    public static class ArgumentsBuilder {
        private final Bundle bundle = new Bundle();

        public ArgumentsBuilder(long adId, String logExtra, String url) {
            bundle.putLong(BundleKeys.KEY_AD_ID, adId);
            bundle.putString(BundleKeys.KEY_DOWNLOAD_APP_LOG_EXTRA, logExtra);
            bundle.putString(BundleKeys.KEY_BUNDLE_URL, url);
        }

        public ArgumentsBuilder setDownloadInfo(String appName, String packageName, String downloadUrl, String eventTag, JSONObject extra) {
            bundle.putBoolean(BundleKeys.KEY_IS_FROM_APP_AD, true);
            bundle.putString(BundleKeys.KEY_DOWNLOAD_APP_NAME, appName);
            bundle.putString(BundleKeys.KEY_PACKAGE_NAME, packageName);
            bundle.putString(BundleKeys.KEY_DOWNLOAD_URL, downloadUrl);
            bundle.putString(BundleKeys.KEY_APP_AD_EVENT, eventTag);
            bundle.putString(BundleKeys.KEY_DOWNLOAD_APP_EXTRA, extra == null ? null : extra.toString());
            return this;
        }

        public ArgumentsBuilder setDownloadMode(int mode) {
            bundle.putInt(BundleKeys.KEY_DOWNLOAD_MODE, mode);
            return this;
        }

        public Bundle build() {
            return bundle;
        }
    }

    /** The objects registered for the page's events while the page lives. */
    public static class ListenerRegistry {
        private final List<Object> listeners = new ArrayList<>();

        public void register(Object listener) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void unregister(Object listener) {
            listeners.remove(listener);
        }
    }

    @Override
    protected void bindViews(RelativeLayout rootLayout) {
        super.bindViews(rootLayout);
        setupRootLayout(rootLayout);
    }

    /** Hook for subclasses once the page's root layout is bound. */
    public void setupRootLayout(RelativeLayout rootLayout) {
    }

    public ListenerRegistry getListenerRegistry() {
        return listenerRegistry;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public WebView getWebView() {
        return getAdWebView2();
    }

    public boolean handleBack() {
        return handleBackPressed();
    }
}
