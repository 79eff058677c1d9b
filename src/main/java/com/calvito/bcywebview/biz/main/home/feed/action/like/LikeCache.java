package com.calvito.bcywebview.biz.main.home.feed.action.like;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The ids of the items the user liked in this run of the app, kept in step with each like and unlike. */
public class LikeCache {
    private static final LikeCache INSTANCE = new LikeCache();

    private final Set<String> likedIds = Collections.synchronizedSet(new HashSet<String>());

    public static LikeCache getInstance() {
        return INSTANCE;
    }

    public void add(String itemId) {
        likedIds.add(itemId);
    }

    public void remove(String itemId) {
        likedIds.remove(itemId);
    }
}
