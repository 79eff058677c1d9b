package com.ss.android.ugc.aweme.video.preload;

import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Test double for the preload engine, found by the kit under its service name: records what it is asked. */
public class VideoPreloadManager implements IVideoPreloadManager {
    static final BlockingQueue<String> CALLS = new LinkedBlockingQueue<>();

    @Override
    public boolean isCache(SimVideoUrlModel model) {
        return false;
    }

    @Override
    public void applyParams(Map<String, String> params) {
    }

    @Override
    public void preload(SimVideoUrlModel model, int size, PreloadType type) {
        CALLS.add("preload " + model.getSourceId() + (type == PreloadType.GHouseType.Companion.getInstance() ? " idle" : ""));
    }

    @Override
    public void cancelPreload(SimVideoUrlModel model) {
        CALLS.add("cancel " + model.getSourceId());
    }

    @Override
    public void clearOldCache() {
        CALLS.add("clear old cache");
    }

    @Override
    public void updateAppState(boolean isForeground) {
        CALLS.add(isForeground ? "foreground" : "background");
    }

    @Override
    public long getCachedSize(String key) {
        return 0;
    }

    @Override
    public long getVideoSize(String key) {
        return 0;
    }

    @Override
    public long getEncodedCacheSize(String key) {
        return 0;
    }

    @Override
    public long getPreloadedSize(String key) {
        return 0;
    }
}
