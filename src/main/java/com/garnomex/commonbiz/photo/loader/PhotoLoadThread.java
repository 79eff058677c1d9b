/*
 * Loads one page of photos on its own thread and posts the result to the main looper, where the
 * callback receives it. A null or empty album id calls queryPhotos; any other id calls
 * queryPhotosInAlbum. Each instance can load only one page, because startLoading starts the thread
 * itself.
 */
package com.garnomex.commonbiz.photo.loader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.photo.query.MediaStoreQuery;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

/**
 * @description: 分页加载Photo的线程
 */
public class PhotoLoadThread extends Thread {
    public static ChangeQuickRedirect quickRedirect;
    private String albumId;
    private int page;
    private Handler mainHandler;

    private MediaStoreQuery dataSource;
    private PhotoLoadCallback callback;

    public PhotoLoadThread(String albumId, MediaStoreQuery dataSource, PhotoLoadCallback callback) {
        this.albumId = albumId;
        this.dataSource = dataSource;
        this.callback = callback;
        // Bound to the main looper here, so delivery happens on the main thread whichever thread
        // built this object.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void startLoading(int page) {
        if (PatchProxy.proxy(new Object[]{page}, this, quickRedirect, false, 20230).isSupported) {
            return;
        }
        // The page is written before start(), which makes it visible to run(). A second
        // startLoading on the same instance throws IllegalThreadStateException, so each page needs
        // a new thread.
        this.page = page;
        start();
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, quickRedirect, false, 20229).isSupported) {
            return;
        }
        List<PhotoModel> photoModels;
        if (TextUtils.isEmpty(albumId)) {
            photoModels = dataSource.queryPhotos(page);
        } else {
            photoModels = dataSource.queryPhotosInAlbum(albumId, page);
        }
        mainHandler.post(() -> {
            deliverPhotos(photoModels);
        }); //回调
    }

    /**
     * @description: 分发加载到的Photo列表。
     */
    private void deliverPhotos(List<PhotoModel> dataList) {
        if (PatchProxy.proxy(new Object[]{dataList}, this, quickRedirect, false, 20231).isSupported) {
            return;
        }
        if (callback != null) {
            callback.onPhotosLoaded(dataList);
        }
    }

    /**
     * @description: Photo加载回调
     */
    public interface PhotoLoadCallback {
        /**
         * @param dataList 获取到的数据。
         */
        void onPhotosLoaded(List<PhotoModel> dataList);
    }
}
