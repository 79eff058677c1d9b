/*
 * Loads albums off the main thread with an AsyncTask: doInBackground queries the MediaStoreQuery
 * on a worker thread, and onPostExecute hands the list to the callback on the main thread.
 */
package com.garnomex.commonbiz.photo.loader;

import android.os.AsyncTask;

import com.garnomex.commonbiz.model.publish.AlbumModel;
import com.garnomex.commonbiz.photo.query.MediaStoreQuery;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

/**
 * @description: 加载相册数据的异步任务
 */
public class AlbumLoadTask extends AsyncTask<Void, Void, List<AlbumModel>> {
    public static ChangeQuickRedirect quickRedirect;
    private MediaStoreQuery dataSource;
    /**
     * Must be non-null, since onPostExecute calls it without a check.
     */
    private AlbumLoadCallback listener;

    public AlbumLoadTask(MediaStoreQuery dataSource, AlbumLoadCallback listener) {
        this.dataSource = dataSource;
        this.listener = listener;
    }

    @Override
    public List<AlbumModel> doInBackground(Void... params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, this, quickRedirect, false, 20227);
        if (proxyResult.isSupported) {
            return (List<AlbumModel>) proxyResult.result;
        }
        // Whatever queryAlbums returns, including null, is passed unchanged to onPostExecute.
        return dataSource.queryAlbums();
    }

    @Override
    public void onPostExecute(List<AlbumModel> albumModels) {
        if (PatchProxy.proxy(new Object[]{albumModels}, this, quickRedirect, false, 20228).isSupported) {
            return;
        }
        // Runs on the main thread after doInBackground, so the callback may touch views.
        listener.onAlbumsLoaded(albumModels);
    }

    /**
     * @description: 异步加载相册数据的回调接口。
     */
    public interface AlbumLoadCallback {
        /**
         * @param albumModels 加载回来的相册的数据。
         */
        void onAlbumsLoaded(List<AlbumModel> albumModels);
    }
}
