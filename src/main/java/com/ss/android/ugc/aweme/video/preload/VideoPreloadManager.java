package com.ss.android.ugc.aweme.video.preload;

import com.ss.android.ugc.aweme.video.preload.api.IStorageManager;
import com.ss.android.ugc.playerkit.simapicommon.SimApiProvider;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import com.ss.ttvideoengine.PreloaderVidItem;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;

import java.io.File;
import java.util.Map;

/**
 * The kit's preloader, found by its service name (SimServiceManager.ServiceClassNames.VIDEO_PRELOAD_MANAGER): it hands
 * each preload to the video engine's data loader as a task under the video's URL key (its source id when it has
 * none), started on first use with its cache in the folder of the preloader type the experiment picks, under the
 * preload config's storage folder. The loader keeps one cache, so every preload type lands in it.
 */
public class VideoPreloadManager implements IVideoPreloadManager {
    /** The data loader's string setting that names its cache folder. */
    private static final int KEY_CACHE_DIR = 0;

    private static String key(SimVideoUrlModel model) {
        String key = model.getUrlKey();
        return key == null || key.isEmpty() ? model.getSourceId() : key;
    }

    private static File cacheDir(Type type) {
        return new File(PreloadConfigManager.getInstance().getConfig().getStorageManager().getCacheDir(
            SimApiProvider.getApplication(), IStorageManager.StorageStrategy.PREFER_PRIVATE), type.getCacheDirName());
    }

    private static Type currentType() {
        return PreloadConfigManager.getInstance().getConfig().getExperiment().PreloadTypeExperiment();
    }

    private static synchronized void startLoader() {
        if (!TTVideoEngine.dataLoaderIsRunning()) {
            TTVideoEngine.setStringValue(KEY_CACHE_DIR, cacheDir(currentType()).getAbsolutePath());
            TTVideoEngine.startDataLoader(SimApiProvider.getApplication());
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    public boolean isCache(SimVideoUrlModel model) {
        return getCachedSize(key(model)) > 0;
    }

    @Override
    public void applyParams(Map<String, String> params) {
        // The engine's data loader here takes no named settings: nothing to hand on.
    }

    @Override
    public void preload(SimVideoUrlModel model, int size, PreloadType type) {
        startLoader();
        TTVideoEngine.addTask(key(model), new PreloaderVidItem(model.getSourceId(), Resolution.Undefine, size, model.isBytevc1()));
    }

    @Override
    public void cancelPreload(SimVideoUrlModel model) {
        TTVideoEngine.cancelPreloadTask(key(model));
    }

    @Override
    public void clearOldCache() {
        // The caches of the preloader types not in use are old: the one in use stays.
        for (Type type : Type.values()) {
            if (type != currentType()) {
                delete(cacheDir(type));
            }
        }
    }

    @Override
    public void updateAppState(boolean isForeground) {
        // The data loader here loads the same in front and behind: nothing to hand on.
    }

    @Override
    public long getCachedSize(String key) {
        return TTVideoEngine.getCacheFileSize(key);
    }

    @Override
    public long getVideoSize(String key) {
        return TTVideoEngine.getCacheFileSize(key);
    }

    @Override
    public long getEncodedCacheSize(String key) {
        return TTVideoEngine.getCacheFileSize(key);
    }

    @Override
    public long getPreloadedSize(String key) {
        return TTVideoEngine.getCacheFileSize(key);
    }
}
