/*
 * Loads the album list off the main thread and hands it back on the main thread. load starts the
 * thread, and run calls MediaLoader.loadAlbums. The result is posted through a Handler bound to
 * the main looper, so AlbumCallback.onLoaded runs on the UI thread.
 */
package com.garnomex.biz.publish.uploadvideo.task;

import android.os.Handler;
import android.os.Looper;

import com.garnomex.biz.publish.media.MediaLoader;
import com.garnomex.commonbiz.model.publish.AlbumModel;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class AlbumLoader extends Thread {
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface AlbumCallback {
        void onLoaded(List<AlbumModel> albumBeanImageLists);
    }

    private Handler handler;
    private AlbumCallback callback;
    private MediaLoader source;

    public AlbumLoader(MediaLoader source, AlbumCallback callback) {
        // Binding to the main looper lets the loader be built on any thread while still delivering
        // its result on the main thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.source = source;
        this.callback = callback;
    }

    public void load() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11701).isSupported) {
            return;
        }
        // A Thread can be started only once, so each AlbumLoader loads a single time; a second
        // load throws IllegalThreadStateException.
        start();
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11700).isSupported) {
            return;
        }
        final List<AlbumModel> models = source.loadAlbums();
        handler.post(() -> deliverResult(models));
    }

    private void deliverResult(List<AlbumModel> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 11702).isSupported) {
            return;
        }
        // 处理结果
        if (callback != null) {
            callback.onLoaded(models);
        }
    }
}
