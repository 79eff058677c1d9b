/*
 * Reads the video list through MediaLoader.loadVideos on a worker thread and delivers it to
 * VideoListCallback.onSuccess on the main thread. There is no load method, so callers call start()
 * directly, and only once per instance. The Handler is bound to the main looper in the
 * constructor, so the loader can be built on any thread.
 */
package com.garnomex.biz.publish.uploadvideo.task;

import android.os.Handler;
import android.os.Looper;

import com.garnomex.biz.publish.media.MediaLoader;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class VideoListLoader extends Thread {
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface VideoListCallback {
        void onSuccess(List<VideoModel> videoList);
    }

    private Handler handler;
    private MediaLoader source;
    private VideoListCallback callback;

    public VideoListLoader(MediaLoader source, VideoListCallback callback) {
        this.source = source;
        this.callback = callback;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 11698).isSupported) {
            return;
        }
        List<VideoModel> videos = source.loadVideos();
        // The list is passed on exactly as loadVideos returned it, and onSuccess runs on the UI
        // thread.
        handler.post(() -> deliverResult(videos));
    }

    private void deliverResult(List<VideoModel> videos) {
        if (PatchProxy.proxy(new Object[]{videos}, this, changeQuickRedirect, false, 11699).isSupported) {
            return;
        }
        if (callback != null) {
            callback.onSuccess(videos);
        }
    }
}
