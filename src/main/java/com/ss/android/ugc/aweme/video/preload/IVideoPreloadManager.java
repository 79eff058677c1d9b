package com.ss.android.ugc.aweme.video.preload;

import com.ss.android.ugc.aweme.playkit.common.SimServiceManager;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import java.util.Map;

/**
 * The video preloader the kit talks to; the implementation is looked up by its service name.
 */
public interface IVideoPreloadManager {
    enum Type {
        VideoCache, MediaLoader;

        /** The cache directory of this preloader type is named after the type. */
        public String getCacheDirName() {
            return name();
        }
    }

    static IVideoPreloadManager createInstance() {
        return SimServiceManager.getService(SimServiceManager.ServiceClassNames.VIDEO_PRELOAD_MANAGER);
    }

    /** The preloader the kit's service name finds (kept once made), or null when none is in the app. */
    static IVideoPreloadManager getInstance() {
        return createInstance();
    }

    static IVideoPreloadManager get() {
        return getInstance();
    }

    boolean isCache(SimVideoUrlModel model);

    void applyParams(Map<String, String> params);

    void preload(SimVideoUrlModel model, int size, PreloadType type);

    void cancelPreload(SimVideoUrlModel model);

    void clearOldCache();

    void updateAppState(boolean isForeground);

    long getCachedSize(String key);

    long getVideoSize(String key);

    long getEncodedCacheSize(String key);

    long getPreloadedSize(String key);
}
