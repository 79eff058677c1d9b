package com.ss.android.ugc.aweme.simkit.impl.preload;

import com.ss.android.ugc.aweme.simkit.api.IPlayItem;
import com.ss.android.ugc.aweme.simkit.api.IPlayRequest;
import com.ss.android.ugc.aweme.simkit.api.IPreLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The kit's one preloader. Preloading a request keeps the size of its first play item under the
 * request's key, until the cache is cleared.
 */
public class PreLoaderImpl implements IPreLoader {

    private static final PreLoaderImpl INSTANCE = new PreLoaderImpl();

    private final Map<String, Long> preloaded = new ConcurrentHashMap<>();

    public static PreLoaderImpl getInstance() {
        return INSTANCE;
    }

    /**
     * Preloads the request at position and those after it; a position outside the list preloads
     * nothing.
     */
    @Override
    public void preload(List<IPlayRequest> playRequestList, int position) {
        if (playRequestList == null || position < 0) {
            return;
        }
        for (int i = position; i < playRequestList.size(); i++) {
            IPlayRequest request = playRequestList.get(i);
            List<IPlayItem> items = request.getPlayItems();
            if (request.getKey() == null || items == null || items.isEmpty()) {
                continue;
            }
            preloaded.put(request.getKey(), items.get(0).getSize());
        }
    }

    @Override
    public int getPreloadSize(IPlayRequest playRequest) {
        return (int) getPreloadSize(playRequest.getKey());
    }

    @Override
    public long getPreloadSize(String key) {
        Long size = key == null ? null : preloaded.get(key);
        return size == null ? 0 : size;
    }

    @Override
    public void clearCache() {
        preloaded.clear();
    }
}
