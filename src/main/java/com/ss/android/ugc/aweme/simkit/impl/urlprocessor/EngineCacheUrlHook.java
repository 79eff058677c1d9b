package com.ss.android.ugc.aweme.simkit.impl.urlprocessor;

import com.ss.android.ugc.aweme.simkit.api.IVideoUrlHookHook;
import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager;
import com.ss.android.ugc.playerkit.surface.hook.VideoUrlHook;

/**
 * The URL hook of the engine's own cache: the preload manager and the host's hook on the cache key.
 */
public class EngineCacheUrlHook implements VideoUrlHook {
    private final IVideoPreloadManager manager;
    private final IVideoUrlHookHook hookHook;

    public EngineCacheUrlHook(IVideoPreloadManager manager, IVideoUrlHookHook hookHook) {
        this.manager = manager;
        this.hookHook = hookHook;
    }
}
