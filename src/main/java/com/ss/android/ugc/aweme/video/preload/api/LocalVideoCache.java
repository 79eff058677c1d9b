/*
 * Local video cache lookups by video ID: an enabled flag, a hit check and the file path.
 */
package com.ss.android.ugc.aweme.video.preload.api;

public interface LocalVideoCache {
    // 是否启用本地缓存
    boolean isEnabled();

    // 是否命中本地缓存
    boolean hitLocal(String videoId);

    // 获取本地视频路径
    String getVideoPath(String videoId);
}
