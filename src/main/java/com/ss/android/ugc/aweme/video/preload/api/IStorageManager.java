/*
 * Chooses a cache directory for a context by one of three storage preferences, and says whether
 * that strategy is enabled.
 */
package com.ss.android.ugc.aweme.video.preload.api;

import android.content.Context;

import java.io.File;

public interface IStorageManager {
    // 获取缓存目录的策略
    enum StorageStrategy {
        PREFER_SD_CARD,    // 优先使用 SD 卡
        PREFER_EXTERNAL,   // 优先使用外部存储
        PREFER_PRIVATE     // 优先使用内部私有存储
    }

    // 获取缓存目录
    File getCacheDir(Context context, StorageStrategy strategy);

    // 是否启用存储策略
    boolean isStrategyEnabled();
}
