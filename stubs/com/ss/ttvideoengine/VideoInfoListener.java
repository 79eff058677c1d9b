/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): hears the video information
 * fetched for a video id; true means the listener took it over.
 */
package com.ss.ttvideoengine;

import com.ss.ttvideoengine.model.VideoModel;

public interface VideoInfoListener {
    boolean onFetchedVideoInfo(VideoModel videoModel);
}
