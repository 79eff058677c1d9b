/*
 * Declares cache-hit checks, either for one URL or for an overall cache state.
 */
package com.ss.android.ugc.aweme.video.preload.api;

public interface CacheChecker {
    // 检查是否在缓存中
    boolean isCached(String url);

    // 检查缓存状态
    boolean isCached();
}
