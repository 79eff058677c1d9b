/*
 * Fluent builder that collects an Activity, share parameters, a fallback, a callback and a target
 * platform, then hands them to that platform's ShareAction. The static with(Activity) creates the
 * instance, the other setters return this so calls chain, and share() must come last. A missing or
 * unresolved platform is reported to the callback as a ShareError with a localized message.
 */
package com.garnomex.commonbiz.share;

import android.app.Activity;

import com.garnomex.commonbiz.share.base.DefaultShareCallback;
import com.garnomex.commonbiz.share.base.ShareAction;
import com.garnomex.commonbiz.share.base.ShareCallback;
import com.garnomex.commonbiz.share.base.ShareError;
import com.garnomex.commonbiz.share.fallback.ShareFallback;
import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ShareAssist {
    /**
     * PatchProxy.proxy checks this in with(Activity) and share(); a supported result replaces the
     * normal body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Activity mActivity;
    private IShareParam mParams;
    private ShareFallback mShareFallback;
    private ShareCallback mCallback;
    private SharePlatforms.Plat mPlatform;

    /**
     * The only way to obtain an instance, since the constructor is private.
     */
    public static ShareAssist with(Activity activity) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 20560);
        if (patchProxyResult.isSupported) {
            return (ShareAssist) patchProxyResult.result;
        }
        return new ShareAssist(activity);
    }

    private ShareAssist(Activity activity) {
        this.mActivity = activity;
    }

    public ShareAssist with(IShareParam iShareParam) {
        this.mParams = iShareParam;
        return this;
    }

    public ShareAssist with(ShareCallback shareCallback) {
        this.mCallback = shareCallback;
        return this;
    }

    public ShareAssist fallback(ShareFallback shareFallback) {
        this.mShareFallback = shareFallback;
        return this;
    }

    public ShareAssist platform(SharePlatforms.Plat plat) {
        this.mPlatform = plat;
        return this;
    }

    public void share() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20561).isSupported) {
            // Without a callback, a DefaultShareCallback receives the outcome, so the error
            // branches below always have a target.
            if (this.mCallback == null) {
                this.mCallback = new DefaultShareCallback();
            }
            if (this.mPlatform == null) {
                this.mCallback.onError(new ShareError(this.mActivity.getString(R.string.share_platform_not_supported)));
                return;
            }
            // Resolves the ShareAction for the chosen platform and passes the fallback along. A
            // null result means no action is available and is reported as unsupported.
            ShareAction platform = SharePlatforms.getPlatform(this.mActivity, this.mPlatform, this.mShareFallback);
            if (platform != null) {
                SharePlatforms.getShareDelegate().isParamSupported(this.mParams);
                if (this.mShareFallback != null) {
                    SharePlatforms.getShareDelegate().isParamSupported(this.mShareFallback.getParam());
                }
                // mParams is null if with(IShareParam) was never called, and it is passed through
                // unchanged.
                platform.share(this.mActivity, this.mParams, this.mCallback);
            } else if (this.mCallback != null) {
                this.mCallback.onError(new ShareError(this.mActivity.getString(R.string.share_platform_not_supported)));
            }
        }
    }
}
