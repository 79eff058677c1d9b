/*
 * Hosts a WebContainer in a platform fragment, configured from an arguments bundle and from
 * clients handed over by the nested Builder. build() puts the url, script flag and storage flag
 * into the bundle and sets the two clients as fields. onCreate reads the bundle back, and
 * onCreateView applies the flags and clients, notifies the load listener and starts loading.
 * canGoBack and reload act only once the view exists.
 */
package com.bytedance.bytewebview.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.bytedance.bytewebview.WebContainer;
import com.bytedance.bytewebview.WebSettings;

@Deprecated
public class WebViewFragment extends Fragment {
    /**
     * Bundle keys shared by build() and readArguments(); both must use the same names.
     */
    public static final String ARG_LOAD_URL = "load_url";
    public static final String ARG_ENABLE_JS = "enable_js";
    public static final String ARG_ENABLE_STORAGE = "enable_storage";

    private String url = null;
    private boolean jsEnabled = false;
    private boolean storageEnabled = false;

    private WebContainer webView;

    private LoadListener loadListener;
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs a non-null container, whose context builds the view.
        webView = new WebContainer(container.getContext());
        WebSettings webSettings = webView.getSettings();
        // Flags are applied only when the container returns settings. Otherwise the page loads
        // with the view's defaults.
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(jsEnabled);
            webSettings.setDomStorageEnabled(storageEnabled);
        }
        webView.getWebView().setWebViewClient(webViewClient);
        webView.getWebView().setWebChromeClient(webChromeClient);
        // The listener fires after the view is configured but before loadUrl, so it can still
        // reach the view through getWebView ahead of the first load.
        if (loadListener != null) {
            loadListener.onLoaded();
        }
        webView.loadUrl(url);

        return webView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    private void readArguments() {
        url = getArguments().getString(ARG_LOAD_URL);
        // Script defaults to on when its key is absent, and storage defaults to off. A bundle from
        // Builder always holds both keys, so these defaults apply only to hand-made arguments.
        jsEnabled = getArguments().getBoolean(ARG_ENABLE_JS, true);
        storageEnabled = getArguments().getBoolean(ARG_ENABLE_STORAGE);

    }

    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        // False until onCreateView has built the view.
        return false;
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public WebContainer getWebView() {
        return webView;
    }

    public void setLoadListener(LoadListener listener) {
        this.loadListener = listener;
    }

    public static class Builder {
        private boolean jsEnabled;
        private boolean storageEnabled;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private String url;

        public Builder setJsEnabled(boolean jsEnable) {
            this.jsEnabled = jsEnable;
            return this;
        }

        public Builder setStorageEnabled(boolean enable) {
            this.storageEnabled = enable;
            return this;
        }

        public Builder setWebViewClient(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient webChromeClient) {
            this.webChromeClient = webChromeClient;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebViewFragment build() {
            WebViewFragment fragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString(ARG_LOAD_URL, url);
            bundle.putBoolean(ARG_ENABLE_JS, jsEnabled);
            bundle.putBoolean(ARG_ENABLE_STORAGE, storageEnabled);
            fragment.setArguments(bundle);
            // The clients cannot go into the bundle, so they are set directly on the fragment.
            // Only the bundle values come back if the system re-creates the fragment from its
            // arguments.
            fragment.webViewClient = webViewClient;
            fragment.webChromeClient = webChromeClient;
            return fragment;
        }
    }
}
