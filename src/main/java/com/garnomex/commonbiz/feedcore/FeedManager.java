/*
 * Process-wide holder for two feed hooks, an AdVisibilityState and a FeedNavigator, which other
 * code sets and reads back. getInstance creates the single instance lazily, inside a lock on the
 * class. The setters return the same instance for chaining. Each getter returns the matching
 * TrackCallbacks default while its field is null.
 */
package com.garnomex.commonbiz.feedcore;

import com.garnomex.commonbiz.feedcore.delegate.AdVisibilityState;
import com.garnomex.commonbiz.feedcore.delegate.FeedNavigator;
import com.garnomex.commonbiz.feedcore.delegate.TrackCallbacks;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class FeedManager {
    public static ChangeQuickRedirect patchRedirect;

    private static FeedManager instance;

    /**
     * The null check is repeated inside the synchronized block, so two threads that both pass the
     * first check still create only one FeedManager.
     */
    public static FeedManager getInstance() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, patchRedirect, true, 18721);
        if (patchProxyResult.isSupported) {
            return (FeedManager) patchProxyResult.result;
        }
        if (instance == null) {
            synchronized (FeedManager.class) {
                if (instance == null) {
                    instance = new FeedManager();
                }
            }
        }
        return instance;
    }

    private FeedManager() {
        // no instance
    }

    private AdVisibilityState primaryStyle;

    /**
     * Passing null clears the setting, after which getPrimaryStyle returns
     * TrackCallbacks.AD_STATE_DEFAULT.
     */
    public FeedManager setPrimaryStyle(AdVisibilityState style) {
        this.primaryStyle = style;
        return this;
    }

    public AdVisibilityState getPrimaryStyle() {
        return primaryStyle != null ? primaryStyle : TrackCallbacks.AD_STATE_DEFAULT;
    }

    private FeedNavigator secondaryStyle;

    /**
     * Passing null clears the setting, after which getSecondaryStyle returns
     * TrackCallbacks.TRACK_LISTENER_DEFAULT.
     */
    public FeedManager setSecondaryStyle(FeedNavigator trackListener) {
        this.secondaryStyle = trackListener;
        return this;
    }

    public FeedNavigator getSecondaryStyle() {
        return secondaryStyle != null ? secondaryStyle : TrackCallbacks.TRACK_LISTENER_DEFAULT;
    }
}
