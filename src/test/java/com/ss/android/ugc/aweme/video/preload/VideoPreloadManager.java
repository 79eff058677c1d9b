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
}
