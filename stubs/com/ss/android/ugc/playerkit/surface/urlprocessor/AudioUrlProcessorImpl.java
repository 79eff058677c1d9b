// Stand-in for the player kit (vendor code no registry serves): the kit's audio (text-to-speech) URL processor: the URL hooks and CDN timeout it is made with.
package com.ss.android.ugc.playerkit.surface.urlprocessor;

import com.ss.android.ugc.playerkit.surface.hook.VideoUrlHook;

import java.util.List;

public class AudioUrlProcessorImpl implements AudioUrlProcessor {
    private final List<VideoUrlHook> hooks;
    private final long cdnTimeout;

    public AudioUrlProcessorImpl(List<VideoUrlHook> hooks, long cdnTimeout) {
        this.hooks = hooks;
        this.cdnTimeout = cdnTimeout;
    }
}
