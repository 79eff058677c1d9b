/*
 * Passes the videos found on the device straight to the selector screen once loading finishes.
 */
package com.calvito.bcywebview.biz.post.uploadvideo;

import com.garnomex.biz.publish.uploadvideo.task.VideoCallback;
import com.garnomex.commonbiz.model.publish.VideoModel;

import java.util.List;

/**
 * The device's videos, once found, go to the selector's grid.
 */
public class VideoListCallback implements VideoCallback {
    private final VideoSelectorActivity activity;

    public VideoListCallback(VideoSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetVideo(List<VideoModel> videoList) {
        // The list goes on unchanged; whatever the screen does with an empty list is up to
        // onVideosLoaded.
        activity.onVideosLoaded(videoList);
    }
}
