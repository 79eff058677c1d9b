/*
 * Keeps up to eight notification icon bitmaps, keyed by notification id, in one process-wide
 * instance, and fetches missing icons in the background. loadIcon skips empty urls and ids that
 * are already cached. Otherwise it reads the whole response into memory on the IO executor,
 * decodes it once for bounds only, then decodes again with a sample size from
 * calculateInSampleSize for a 44dp square, and stores the result with putIcon. getIcon and putIcon
 * both lock the cache map, which evicts its least recently used entry once it holds more than
 * eight.
 */
package com.ss.android.socialbase.appdownloader.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ss.android.socialbase.appdownloader.DimensionUtils;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.network.IDownloadHttpConnection;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Icon缓存
 */
public class NotificationIconCache {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a half-built instance.
     */
    private volatile static NotificationIconCache instance = null;
    private static int cacheSize = 8;
    private IconLRUCache<Integer, Bitmap> iconCache = null;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two racing
     * threads from each creating one.
     */
    public static NotificationIconCache getInstance() {
        if (instance == null) {
            synchronized (NotificationIconCache.class) {
                if (instance == null) {
                    instance = new NotificationIconCache();
                }
            }
        }

        return instance;
    }

    private NotificationIconCache() {
        // The map starts with a capacity of 4 and is capped at 8 entries.
        iconCache = new IconLRUCache<>(cacheSize, cacheSize / 2);
    }

    public Bitmap getIcon(int notificationId) {
        // Reads also need the lock, because in an access-ordered map get reorders entries and so
        // changes the map.
        synchronized (iconCache) {
            return iconCache.get(notificationId);
        }
    }

    public void putIcon(int notificationId, Bitmap icon) {
        synchronized (iconCache) {
            iconCache.put(notificationId, icon);
        }
    }

    public void loadIcon(final int notificationId, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Bitmap icon = getIcon(notificationId);
        if (icon != null) {
            return;
        }

        DownloadComponentManager.getIOThreadExecutor().submit(new Runnable() {
            @Override
            public void run() {
                ByteArrayOutputStream os1 = null;
                ByteArrayInputStream is1 = null;
                ByteArrayInputStream is2 = null;

                InputStream is = null;
                try {
                    IDownloadHttpConnection downloadResponse = DownloadComponentManager.openHttpConnection(true, 0, url, null);
                    if (downloadResponse == null) {
                        return;
                    }

                    is = downloadResponse.getInputStream();
                    os1 = readStream(is);
                    // Two separate streams wrap the same bytes because the bounds pass consumes
                    // is1; the full decode then reads is2 from the start.
                    is1 = new ByteArrayInputStream(os1.toByteArray());
                    is2 = new ByteArrayInputStream(os1.toByteArray());

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                    // pixels are allocated.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is1, null, options);

                    int width = options.outWidth;
                    int height = options.outHeight;

                    Context context = DownloadComponentManager.getAppContext();
                    int iconSize = DimensionUtils.dip2Px(context, 44.0f);

                    options.inSampleSize = calculateInSampleSize(iconSize, iconSize, options);
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeStream(is2, null, options);
                    putIcon(notificationId, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both the success and the exception path, so the network stream and
                    // the byte buffers are closed either way.
                    DownloadUtils.safeClose(is, os1, is1, is2);
                }
            }
        });
    }

    /**
     * Uses the smaller rounded ratio, so the less oversized side stays close to the target. For
     * example, a 200x100 image against 88x88 gives width round(2.27)=2 and height round(1.14)=1,
     * so the result is 1. An image that fits inside both bounds gives 1.
     */
    public static int calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options) {
        int width = options.outWidth;
        int height = options.outHeight;

        if (width <= reqWidth && height <= reqHeight) {
            return 1;
        } else {
            int widthRadio = Math.round((float) width / (float) reqWidth);
            int heightRadio = Math.round((float) height / (float) reqHeight);
            return Math.min(widthRadio, heightRadio);
        }
    }

    private static ByteArrayOutputStream readStream(InputStream is)
            throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int len = -1;
        byte[] buf = new byte[1024];

        // Copies up to 1024 bytes per read until read returns -1 at end of stream.
        while ((len = is.read(buf)) > -1) {
            baos.write(buf, 0, len);
        }
        baos.flush();
        return baos;
    }

    private static class IconLRUCache<K, T> extends LinkedHashMap<K, T> {
        final int mMaxSize;

        public IconLRUCache(int maxSize, int aoumInitSize) {
            // Passing true as the third argument selects access order, so each get moves its entry
            // to the tail and the eldest entry is the least recently used.
            super(aoumInitSize, 0.75f, true);
            mMaxSize = maxSize;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, T> eldest) {
            // Called after each insertion; returning true drops the eldest entry, which keeps the
            // size at no more than mMaxSize.
            return size() > mMaxSize;
        }
    }
}
