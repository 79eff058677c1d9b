/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): the reference of one video in
 * its play information, with the video id, its resolutions' infos and its thumb sheets (see VideoModel).
 */
package com.ss.ttvideoengine.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VideoRef {
    public String mVideoId;
    private final List<VideoInfo> videoInfoList = new ArrayList<>();
    private final List<VideoThumbInfo> thumbInfoList = new ArrayList<>();

    public void extractFields(JSONObject json) {
        mVideoId = json.optString("video_id", null);
        videoInfoList.clear();
        JSONArray list = json.optJSONArray("video_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                videoInfoList.add(new VideoInfo(item));
            }
        }
        thumbInfoList.clear();
        JSONArray thumbs = json.optJSONArray("thumbs");
        for (int i = 0; thumbs != null && i < thumbs.length(); i++) {
            JSONObject item = thumbs.optJSONObject(i);
            if (item != null) {
                VideoThumbInfo thumb = new VideoThumbInfo();
                thumb.extractFields(item);
                thumbInfoList.add(thumb);
            }
        }
    }

    public List<VideoInfo> getVideoInfoList() {
        return videoInfoList;
    }

    public List<VideoThumbInfo> getThumbInfoList() {
        return thumbInfoList;
    }
}
