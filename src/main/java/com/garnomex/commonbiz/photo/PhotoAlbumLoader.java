/*
 * Starts background scans of the device's photos and albums through a shared MediaStoreQuery and
 * passes the results to the caller's listeners. Each method wraps the listener in a loader
 * callback that forwards the list unchanged. loadPhotos and loadPhotosInAlbum both run on a
 * PhotoLoadThread with a page number and differ only in the album id they pass. loadAlbums runs an
 * AlbumLoadTask.
 */
package com.garnomex.commonbiz.photo;

import android.content.Context;

import com.garnomex.commonbiz.model.publish.AlbumModel;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.garnomex.commonbiz.photo.loader.AlbumLoadListener;
import com.garnomex.commonbiz.photo.loader.AlbumLoadTask;
import com.garnomex.commonbiz.photo.loader.PhotoLoadListener;
import com.garnomex.commonbiz.photo.loader.PhotoLoadThread;
import com.garnomex.commonbiz.photo.query.MediaStoreQuery;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

/**
 * 后台扫描相册，更新列表
 */
public class PhotoAlbumLoader {

    /**
     * One query object, created with the constructor's context, is shared by every loader this
     * instance starts.
     */
    private MediaStoreQuery mediaQuery;
    public static ChangeQuickRedirect changeQuickRedirect;
    public static List<PhotoModel> photos;

    public PhotoAlbumLoader(Context context) {
        mediaQuery = new MediaStoreQuery(context);
    }

    public void loadPhotos(final PhotoLoadListener listener, int page) {
        if (PatchProxy.proxy(new Object[]{listener, new Integer(page)}, this, changeQuickRedirect, false, 20128).isSupported) {
            return;
        }
        // Passes an empty album id, where loadPhotosInAlbum passes the caller's album id;
        // otherwise the two paths are the same.
        PhotoLoadThread thread = new PhotoLoadThread("", mediaQuery, new PhotoLoadThread.PhotoLoadCallback() {
            @Override
            public void onPhotosLoaded(List<PhotoModel> photoList) {
                if (PatchProxy.proxy(new Object[]{photoList}, this, changeQuickRedirect, false, 20125).isSupported) {
                    return;
                }
                // The listener gets the same list object the loader produced. Which thread this
                // runs on depends on PhotoLoadThread.
                listener.onPhotoLoaded(photoList);
            }
        });
        thread.startLoading(page);
    }

    public void loadAlbums(final AlbumLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 20129).isSupported) {
            return;
        }
        AlbumLoadTask loadAlbumTask = new AlbumLoadTask(mediaQuery, new AlbumLoadTask.AlbumLoadCallback() {
            @Override
            public void onAlbumsLoaded(List<AlbumModel> albums) {
                if (PatchProxy.proxy(new Object[]{albums}, this, changeQuickRedirect, false, 20126).isSupported) {
                    return;
                }
                listener.onAlbumLoaded(albums);
            }
        });
        // A new AlbumLoadTask is created for each call, so repeated calls start separate scans
        // rather than reusing one.
        loadAlbumTask.execute();
    }

    public void loadPhotosInAlbum(String albumId, int page, final PhotoLoadListener listener) {
        if (PatchProxy.proxy(new Object[]{albumId, new Integer(page), listener}, this, changeQuickRedirect, false, 20130).isSupported) {
            return;
        }
        PhotoLoadThread thread = new PhotoLoadThread(albumId, mediaQuery, new PhotoLoadThread.PhotoLoadCallback() {
            @Override
            public void onPhotosLoaded(List<PhotoModel> photoList) {
                if (PatchProxy.proxy(new Object[]{photoList}, this, changeQuickRedirect, false, 20127).isSupported) {
                    return;
                }
                listener.onPhotoLoaded(photoList);
            }
        });
        // The page number is passed through to the thread unchanged, and each call starts its own
        // thread.
        thread.startLoading(page);
    }
}
