package com.calvito.bcywebview.biz.main.mainpage.feed.helper.cache;

import com.garnomex.commonbiz.model.Feed;

import java.util.HashMap;
import java.util.Map;

/**
 * The feed works that screens share in this process, keyed "item" plus the item id.
 */
public class FeedCacheHelper {
    private static final FeedCacheHelper INSTANCE = new FeedCacheHelper();
    private final Map<String, Feed> feedMap = new HashMap<>();

    public static FeedCacheHelper getInstance() {
        return INSTANCE;
    }

    public Map<String, Feed> getFeedMap() {
        return feedMap;
    }
}
