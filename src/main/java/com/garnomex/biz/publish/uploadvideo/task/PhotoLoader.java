/*
 * Loads one page of photos on a worker thread and posts the list to the main thread. loadByIndex
 * stores the page index and starts the thread. run reads the page from MediaLoader, either
 * unfiltered or for one bucket, and deliverResult passes it to PhotoCallback on the main looper.
 */
package com.garnomex.biz.publish.uploadvideo.task;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garnomex.biz.publish.media.MediaLoader;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class PhotoLoader extends Thread {
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface PhotoCallback {
        void onLoaded(List<PhotoModel> imageBeans);
    }

    /**
     * Written before start, so run sees the value, because Thread.start orders earlier writes
     * before the new thread runs.
     */
    private int index;

    private Handler handler;
    private String bucketName;
    private MediaLoader source;
    private PhotoCallback callback;

    public PhotoLoader(String bucketName, MediaLoader source, PhotoCallback callback) {
        this.bucketName = bucketName;
        this.source = source;
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    public void loadByIndex(int index) {
        if (PatchProxy.proxy(new Object[]{new Integer(index)}, this, changeQuickRedirect, false, 11704).isSupported) {
            return;
        }
        this.index = index;
        // A Thread starts only once, so each PhotoLoader serves a single page request.
        start();
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11703).isSupported) {
            return;
        }
        List<PhotoModel> photos;
        // A null or empty bucketName uses loadPhotoPage(index); any other value loads that
        // bucket's page through loadAlbumPhotos.
        if (TextUtils.isEmpty(bucketName)) {
            photos = source.loadPhotoPage(index);
        } else {
            photos = source.loadAlbumPhotos(bucketName, index);
        }

        // callback
        handler.post(() -> deliverResult(photos));
    }

    private void deliverResult(List<PhotoModel> photos) {
        if (PatchProxy.proxy(new Object[]{photos}, this, changeQuickRedirect, false, 11705).isSupported) {
            return;
        }
        if (callback != null) {
            callback.onLoaded(photos);
        }
    }
}
