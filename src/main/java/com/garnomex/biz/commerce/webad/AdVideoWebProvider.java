/*
 * Supplies the landing-page fragment for a video-web ad container: createFragment builds an
 * AdWebFragment from the VideoWebModel and keeps it, and getWebView and handleBack then delegate
 * to that kept fragment. release drops the reference, after which getWebView returns null and
 * handleBack returns false until createFragment runs again. createFragment, getWebView and
 * handleBack each first offer the call to PatchProxy.
 */
package com.garnomex.biz.commerce.webad;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.ss.android.adwebview.download.AdDownloadWebFragment;
import com.ss.android.videoweb.sdk.AdFragmentProvider;
import com.ss.android.videoweb.sdk.container.WebContainerProvider;
import com.ss.android.videoweb.sdk.domain.VideoWebModel;

public class AdVideoWebProvider extends AdFragmentProvider {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Passed as the download tag when download info is attached.
     */
    private static final String TAG = "landing_ad";
    /**
     * Set by createFragment and cleared by release, so it is null before the first createFragment
     * and after release.
     */
    private AdDownloadWebFragment adFragment;

    @Override
    public Fragment createFragment(VideoWebModel videoWebModel) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{videoWebModel}, this, changeQuickRedirect, false, 4558);
        if (proxy.isSupported) {
            return (Fragment) proxy.result;
        }
        // Each call replaces any earlier fragment, so only the latest one is tracked.
        this.adFragment = new AdWebFragment();
        // Ad id, log extra and landing URL are always passed; download fields are added only in
        // the branch below.
        AdDownloadWebFragment.ArgumentsBuilder builder = new AdDownloadWebFragment.ArgumentsBuilder(videoWebModel.getAdId(), videoWebModel.getLogExtra(), videoWebModel.getWebUrl());
        // Download info is only attached for non-immersive download ads
        if (videoWebModel.isDownloadAd() && !videoWebModel.isImmersiveVertical()) {
            // The last argument is passed as null.
            builder.setDownloadInfo(videoWebModel.getAppName(), videoWebModel.getPackageName(), videoWebModel.getDownloadUrl(), TAG, null);
            builder.setDownloadMode(videoWebModel.getDownloadMode());
        }
        // Arguments are set before the fragment is returned, so they are in place before it is
        // attached.
        this.adFragment.setArguments(builder.build());
        this.adFragment.setShowTitleBar(false);
        return this.adFragment;
    }

    @Override
    public WebView getWebView() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4557);
        if (proxy.isSupported) {
            return (WebView) proxy.result;
        }
        // With no fragment yet, or after release, no WebView is reported.
        AdDownloadWebFragment fragment = this.adFragment;
        if (fragment != null) {
            return fragment.getWebView();
        }
        return null;
    }

    @Override
    public boolean handleBack() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4556);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // False when no fragment exists; otherwise the fragment decides whether the back press was
        // handled.
        AdDownloadWebFragment fragment = this.adFragment;
        if (fragment != null) {
            return fragment.handleBack();
        }
        return false;
    }

    @Override
    public void release() {
        // Only the reference is dropped; the fragment is not detached or destroyed here.
        this.adFragment = null;
    }

    /**
     * The given container provider is neither stored nor used.
     */
    @Override
    public void setWebContainerProvider(WebContainerProvider webContainerProvider) {
    }
}
