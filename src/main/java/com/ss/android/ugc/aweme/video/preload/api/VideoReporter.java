/*
 * Reports per-video updates keyed by video ID: new video info and a CDN IP.
 */
package com.ss.android.ugc.aweme.video.preload.api;

import com.ss.android.ugc.aweme.playereventreporter.VideoInfo;

public interface VideoReporter {
    void reportUpdateVideoInfo(String videoID, VideoInfo videoInfo);

    void reportCdnIP(String videoID, String ip);
}
