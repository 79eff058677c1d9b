package com.garnomex.commonbiz.feedcore;

import android.content.Context;

/**
 * Holds the feed entry point that the host hands to the feed core; FeedProgress's click opens it.
 */
public class FeedCoreAgency {

    private static final FeedCoreAgency INSTANCE = new FeedCoreAgency();

    private FeedCore feedCore;

    public static FeedCoreAgency getInstance() {
        return INSTANCE;
    }

    public FeedCore getFeedCore() {
        return feedCore;
    }

    public void setFeedCore(FeedCore feedCore) {
        this.feedCore = feedCore;
    }

    /**
     * What the host opens when the feed asks for it.
     */
    public interface FeedCore {
        void open(Context context);
    }
}
