// Stand-in for the player kit (vendor code no registry serves): the kit's subtitle URL processor: the URL hooks and CDN timeout it is made with.
package com.ss.android.ugc.playerkit.surface.urlprocessor;

import com.ss.android.ugc.playerkit.surface.hook.VideoUrlHook;

import java.util.List;

public class SubUrlProcessorImpl implements SubUrlProcessor {
    private final List<VideoUrlHook> hooks;
    private final long cdnTimeout;

    public SubUrlProcessorImpl(List<VideoUrlHook> hooks, long cdnTimeout) {
        this.hooks = hooks;
        this.cdnTimeout = cdnTimeout;
    }
}
