package com.garnomex.biz.publish.uploadvideo.task;

import com.garnomex.commonbiz.model.publish.VideoModel;

import java.util.List;

/**
 * Receives a loaded video list; VideoListLoader uses its own VideoListCallback instead.
 */
public interface VideoCallback {
    void onGetVideo(List<VideoModel> videoList);
}
