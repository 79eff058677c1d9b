package com.ss.android.ugc.aweme.video.preload.api;

/**
 * 音乐播放重试配置接口
 */
public interface MusicRetryConfig {
    /**
     * 获取音乐播放的重试次数
     * 
     * @return 重试次数
     */
    int getMusicPlayRetryCount();

}
