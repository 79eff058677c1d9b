/*
 * Keeps keyframes images decoded from app assets in one process-wide LRU cache, keyed by asset
 * file name. load returns a cached image at once, or decodes it on an IO thread, stores it and
 * passes it to the callback through a second executor call. preload only fills the cache. Each
 * entry's weight comes from the image's canvas size, so the cap counts those units rather than
 * bytes.
 */
package com.bytedance.awemeopen.apps.framework.base.view.digg;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;
import android.util.LruCache;

import com.bytedance.awemeopen.servicesapi.thread.AoThreadService;
import com.bytedance.bdp.bdpbase.manager.BdpManager;
import com.facebook.keyframes.deserializers.KFImageDeserializer;
import com.facebook.keyframes.model.KFImage;

import java.io.IOException;
import java.io.InputStream;

public class KeyframesImageCache {
    private static final String TAG = "b";

    /**
     * Cap in sizeOf units: 5 * 1024 * 1024 = 5242880.
     */
    private static final int MAX_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class.
     */
    private static class InstanceHolder {
        private static KeyframesImageCache instance = new KeyframesImageCache();
    }

    private KeyframesImageCache() {
    }

    public static KeyframesImageCache getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Returns at once if the key is already cached. Otherwise it decodes on an IO thread and
     * caches the result without any callback, and a failed decode is dropped silently.
     */
    public void preload(final Context context, final String key) {

        // Taken before the cache check, so the logged cost includes the queue wait as well as
        // decoding.
        long start = System.currentTimeMillis();

        KFImage kfImage = cache.get(key);
        if (kfImage != null) {
            return;
        }

        BdpManager
                .getInstance()
                .getService(AoThreadService.class)
                .executeIo(new Runnable() {
                    @Override
                    public void run() {
                        KFImage kfImage = decodeImage(context, key);
                        if (null == kfImage) {
                            return;
                        }
                        cache.put(key, kfImage);
                        Log.d(TAG, "preload KFImage cost:" + (System.currentTimeMillis() - start));
                    }
                });
    }


    /**
     * LruCache evicts the least recently used entries once the summed sizeOf values exceed
     * MAX_CACHE_SIZE.
     */
    private LruCache<String, KFImage> cache = new LruCache<String, KFImage>(MAX_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, KFImage value) {
            return computeSize(key, value);
        }

        private static final int DEFAULT_SIZE = 1;

        // Entry size is one plus the sum of the image's canvas dimensions
        protected int computeSize(String key, KFImage value) {
            if (value == null) {
                // A null image or a missing canvas size still counts as 1, so every entry has a
                // positive weight.
                return DEFAULT_SIZE;
            }
            float[] canvasSizes = value.getCanvasSize();
            if (canvasSizes == null || canvasSizes.length <= 0) {
                return DEFAULT_SIZE;
            }
            float size = 1.0F;
            float[] sizes = canvasSizes;
            int count = canvasSizes.length;
            for (int i = 0; i < count; ++i) {
                float canvasSize = sizes[i];
                size += canvasSize;
            }
            Log.d(TAG, "sizeOf() called with: key = [" + key + "], value = [" + value + "]");
            // The cast truncates: a canvas of {100.5, 200.7} gives 1 + 301.2 = 302.2, stored as
            // 302.
            return (int) size;
        }
    };

    public void load(Context context, String key, ImageLoadCallback imageLoadCallback) {
        load(context, key, imageLoadCallback, true);
    }

    /**
     * With useCache false, the old entry is evicted first and the newly decoded image is not
     * stored, so the next cached load decodes again. A null key or a decode failure ends without
     * calling the callback.
     */
    public void load(final Context context, final String key, final ImageLoadCallback imageLoadCallback, final boolean useCache) {
        if (key == null) {
            return;
        }

        if (!useCache) {
            cache.remove(key);
        } else {
            KFImage cacheImage = cache.get(key);

            if (cacheImage != null) {
                Log.d(TAG, "hit cache, key name is " + key);
                // On a hit, the callback runs synchronously on the caller's thread.
                imageLoadCallback.provider(cacheImage, key);
                return;
            }
        }

        AoThreadService executeService = BdpManager
                .getInstance()
                .getService(AoThreadService.class);

        executeService.executeIo(() -> loadAndNotify(key, context, useCache, executeService, imageLoadCallback));
    }

    private void loadAndNotify(String key,
                               Context context,
                               boolean useCache,
                               AoThreadService executeService,
                               ImageLoadCallback imageLoadCallback) {
        Log.d(TAG, "load kfimage, key name is " + key);
        KFImage kfImage = decodeImage(context, key);

        if (null == kfImage) {
            return;
        }

        // Written from the IO thread; LruCache synchronizes its own methods, so this put can run
        // alongside calls from other threads.
        if (useCache) {
            cache.put(key, kfImage);
        }

        // The callback is posted through executeLegacy instead of running on the IO thread that
        // decoded the image.
        executeService.executeLegacy(() -> notifyProvider(imageLoadCallback, kfImage, key));
    }

    private static void notifyProvider(ImageLoadCallback imageLoadCallback, final KFImage kfImage, final String key) {
        imageLoadCallback.provider(kfImage, key);
    }

    public KFImage getCached(String key) {
        return cache.get(key);
    }

    private KFImage decodeImage(Context context, String key) {
        return readKFImage(context, key);
    }

    /**
     * Opens the named asset; returns null for a null context or on an IOException, and closes any
     * stream it opened.
     */
    private static KFImage readKFImage(Context context, String filename) {
        if (context == null) {
            return null;
        }

        final Resources resource = context.getResources();
        InputStream stream = null;

        try {
            AssetManager assetManager = resource.getAssets();
            stream = assetManager.open(filename);
            return KFImageDeserializer.deserialize(stream);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }
}
