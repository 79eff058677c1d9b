/*
 * Callback with one boolean result, passed to AutoTestRecommend.registerRecommendReceiver.
 */
package com.alvabex.hook.autotest;

public interface RecommendListener {
    void onResult(boolean isShowRecommend);
}
