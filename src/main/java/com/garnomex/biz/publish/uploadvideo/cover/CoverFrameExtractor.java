/*
 * Gives the cover screens one entry point for reading videos and pulling frames from them.
 * loadVideos runs a VideoListLoader over the MediaLoader built in the constructor and passes the
 * list it produces on to the caller's VideoCallback. extractFrame and extractFrames each build a
 * fresh FrameExtractor around the caller's listener and run it on one model. Each method first
 * asks PatchProxy and returns early when it reports the call as supported.
 */
package com.garnomex.biz.publish.uploadvideo.cover;

import android.content.Context;

import com.garnomex.biz.publish.media.MediaLoader;
import com.garnomex.biz.publish.uploadvideo.task.FrameExtractor;
import com.garnomex.biz.publish.uploadvideo.task.VideoCallback;
import com.garnomex.biz.publish.uploadvideo.task.VideoListLoader;
import com.garnomex.commonbiz.model.publish.VideoModel;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class CoverFrameExtractor {
    public static ChangeQuickRedirect quickRedirect;
    private MediaLoader frameSource;

    public CoverFrameExtractor(Context context) {
        frameSource = new MediaLoader(context);
    }

    public void loadVideos(final VideoCallback callback) {
        if (PatchProxy.proxy(new Object[]{callback}, this, quickRedirect, false, 11658).isSupported) {
            return;
        }
        new VideoListLoader(frameSource, videos -> notifyVideos(callback, videos)).start();
    }

    private static void notifyVideos(final VideoCallback callback, final List<VideoModel> videos) {
        if (PatchProxy.proxy(new Object[]{callback, videos}, null, quickRedirect, true, 11656).isSupported) {
            return;
        }
        // The callback is not null-checked, so passing null to loadVideos fails here once the list
        // arrives.
        callback.onGetVideo(videos);
    }

    public void extractFrame(VideoModel model, FrameExtractor.FrameListener listener, int frameSize) {
        if (PatchProxy.proxy(new Object[]{model, listener, new Integer(frameSize)}, this, quickRedirect, false, 11657).isSupported) {
            return;
        }
        new FrameExtractor(listener, frameSize).extract(model);
    }

    public void extractFrames(VideoModel model, FrameExtractor.FrameListener listener, int frameSize, int extractNum) {
        if (PatchProxy.proxy(new Object[]{model, listener, new Integer(frameSize), new Integer(extractNum)}, this, quickRedirect, false, 11655).isSupported) {
            return;
        }
        new FrameExtractor(listener, frameSize, extractNum).extract(model);
    }
}
