/*
 * Immutable holder for an alternate share path: the target platform, its parameters, a UI that can
 * be shown instead, and whether it is an image share.
 */
package com.garnomex.commonbiz.share.fallback;

import android.content.Context;

import com.garnomex.commonbiz.share.param.IShareParam;
import com.garnomex.commonbiz.share.platforms.SharePlatforms;

public class ShareFallback {

    private SharePlatforms.Plat mPlat;
    private IShareParam mParam;
    private FallbackUI mFallbackUI;
    /**
     * Stays false when built with the three-argument constructor.
     */
    private boolean mIsPicShare = false;

    public ShareFallback(SharePlatforms.Plat plat, IShareParam param, FallbackUI fallbackUI) {
        this.mPlat = plat;
        this.mParam = param;
        this.mFallbackUI = fallbackUI;
    }

    public ShareFallback(SharePlatforms.Plat plat, IShareParam param, FallbackUI fallbackUI, boolean mIsPicShare) {
        this.mPlat = plat;
        this.mParam = param;
        this.mFallbackUI = fallbackUI;
        this.mIsPicShare = mIsPicShare;
    }

    public SharePlatforms.Plat getPlat() {
        return mPlat;
    }

    public IShareParam getParam() {
        return mParam;
    }

    public FallbackUI getFallbackUI() {
        return mFallbackUI;
    }

    public boolean isPicShare() {
        return mIsPicShare;
    }

    /**
     * Implemented by callers to present the alternative UI; it receives only a context.
     */
    public interface FallbackUI {
        void show(Context context);
    }
}
