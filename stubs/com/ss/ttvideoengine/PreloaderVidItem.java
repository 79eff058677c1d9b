/*
 * Stand-in for the vendor video engine's data loader (not rebuilt): a request to fetch the first
 * bytes of a video, given by id and resolution.
 */
package com.ss.ttvideoengine;

public class PreloaderVidItem {
    public final String mVideoId;
    public final Resolution mResolution;
    public final long mPreloadSize;
    public final boolean mH265;

    public PreloaderVidItem(String videoId, Resolution resolution, long preloadSize, boolean h265) {
        mVideoId = videoId;
        mResolution = resolution;
        mPreloadSize = preloadSize;
        mH265 = h265;
    }
}
