package com.ss.android.ugc.aweme.simkit.impl.urlprocessor;

import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager;
import com.ss.android.ugc.playerkit.surface.hook.VideoUrlHook;

/**
 * The URL hook of the video-cache proxy preloader: the preload manager whose cache the URLs go through.
 */
public class VideoCacheProxyUrlHook implements VideoUrlHook {
    private final IVideoPreloadManager manager;

    public VideoCacheProxyUrlHook(IVideoPreloadManager manager) {
        this.manager = manager;
    }
}
