/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): the reference of one video in
 * its play information, with the video id, its resolutions' infos and its thumb sheets.
 */
package com.ss.ttvideoengine.model;

import java.util.ArrayList;
import java.util.List;

public class VideoRef {
    public String mVideoId;
    final List<VideoInfo> videoInfoList = new ArrayList<>();
    final List<VideoThumbInfo> thumbInfoList = new ArrayList<>();

    public List<VideoInfo> getVideoInfoList() {
        return videoInfoList;
    }

    public List<VideoThumbInfo> getThumbInfoList() {
        return thumbInfoList;
    }
}
