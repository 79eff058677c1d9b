/*
 * Loads photo pages and album lists through PhotoLoader and AlbumLoader, all sharing one
 * MediaLoader built from the constructor's context. Each public method wraps the caller's callback
 * in an anonymous loader callback that forwards the loaded list unchanged. Both the public methods
 * and the anonymous callbacks check PatchProxy first and skip their body when it reports the call
 * as supported.
 */
package com.garnomex.biz.publish.media;

import android.content.Context;

import com.garnomex.biz.publish.callback.AlbumLoadCallback;
import com.garnomex.biz.publish.callback.PhotoLoadCallback;
import com.garnomex.commonbiz.model.publish.AlbumModel;
import com.garnomex.commonbiz.model.publish.PhotoModel;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.garnomex.biz.publish.uploadvideo.task.AlbumLoader;
import com.garnomex.biz.publish.uploadvideo.task.PhotoLoader;

import java.util.List;

public class PublishMediaLoader {

    public static ChangeQuickRedirect quickRedirect;
    /**
     * One MediaLoader shared by every loader this instance creates.
     */
    private MediaLoader publishHelper;

    public PublishMediaLoader(Context context) {
        publishHelper = new MediaLoader(context);
    }

    public void loadPhotos(final PhotoLoadCallback callback, int offset) {
        // offset is boxed to fit the argument array; false marks an instance method, with this as
        // the receiver.
        if (PatchProxy.proxy(new Object[]{callback, new Integer(offset)}, this, quickRedirect, false, 11749).isSupported) {
            return;
        }

        // Passes an empty path where loadPhotosFromPath passes the caller's; otherwise the two
        // methods match.
        PhotoLoader photoLoader = new PhotoLoader("", publishHelper, new PhotoLoader.PhotoCallback() {
            // Each anonymous callback has its own redirect field, so its onLoaded can be patched
            // on its own.
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onLoaded(List<PhotoModel> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, quickRedirect, false, 11746).isSupported) {
                    return;
                }

                // A null callback fails here, when results arrive, not when loading is requested.
                callback.onPhotoLoaded(list);
            }
        });

        // offset goes straight to loadByIndex without checks.
        photoLoader.loadByIndex(offset);
    }

    public void loadAlbums(final AlbumLoadCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, quickRedirect, false, 11750).isSupported) {
            return;
        }

        // The loader is not kept; load is called directly on the new instance.
        new AlbumLoader(publishHelper, new AlbumLoader.AlbumCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onLoaded(List<AlbumModel> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, quickRedirect, false, 11747).isSupported) {
                    return;
                }

                callback.onAlbumsLoaded(list);
            }
        }).load();
    }

    public void loadPhotosFromPath(String path, int offset, final PhotoLoadCallback callback) {
        if (PatchProxy.proxy(new Object[]{path, new Integer(offset), callback}, this, quickRedirect, false, 11751).isSupported) {
            return;
        }

        PhotoLoader photoLoader = new PhotoLoader(path, publishHelper, new PhotoLoader.PhotoCallback() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onLoaded(List<PhotoModel> list) {
                if (PatchProxy.proxy(new Object[]{list}, this, quickRedirect, false, 11748).isSupported) {
                    return;
                }

                callback.onPhotoLoaded(list);
            }
        });

        photoLoader.loadByIndex(offset);
    }
}
