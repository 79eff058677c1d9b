/*
 * Callback contract for delivering loaded recommended users, asking whether more remain, and
 * refreshing.
 */
package com.calvito.bcywebview.biz.recommend.usersheet;

import com.garnomex.commonbiz.model.RecommendUser;

import java.util.List;

public interface RecommendListener {
    void onRecommendLoaded(List<RecommendUser> recommendusers);

    boolean hasMore();

    void onRefresh();
}
