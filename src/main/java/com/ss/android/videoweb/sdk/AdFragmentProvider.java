package com.ss.android.videoweb.sdk;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.ss.android.videoweb.sdk.container.WebContainerProvider;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;

/**
 * The host's web part of the video landing page: it makes the fragment under the video and hands
 * out its web view. Full-screen web video and the scroll view are optional.
 */
public abstract class AdFragmentProvider {
    public interface CustomViewCallback {
        void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

        void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);
    }

    private CustomViewCallback customViewCallback;

    public abstract Fragment createFragment(VideoWebModel model);

    public abstract WebView getWebView();

    public abstract boolean handleBack();

    public abstract void release();

    public abstract void setWebContainerProvider(WebContainerProvider provider);

    public void setCustomViewCallback(CustomViewCallback callback) {
        customViewCallback = callback;
    }

    public CustomViewCallback getCustomViewCallback() {
        return customViewCallback;
    }

    public View getScrollView() {
        return getWebView();
    }
}
