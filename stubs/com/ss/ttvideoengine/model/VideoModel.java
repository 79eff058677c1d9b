/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): the play information of one
 * video, as the server gave it: one VideoInfo per resolution, from the answer's "video_list"
 * (each entry: "resolution" as a Resolution name, "file_hash", "codec_type", "bitrate"), its id
 * ("video_id") and thumb sheets ("thumbs"), kept in its VideoRef.
 */
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class VideoModel {
    private final List<VideoInfo> videoInfos = new ArrayList<>();
    /** The video's reference (its id), as the player kit reads it. */
    public VideoRef videoRef;

    /** The codec of each resolution's stream, in the answer's order. */
    public String[] getCodecs() {
        String[] codecs = new String[videoInfos.size()];
        for (int i = 0; i < codecs.length; i++) {
            codecs[i] = videoInfos.get(i).mCodecType;
        }
        return codecs;
    }

    public void extractFields(JSONObject json) {
        videoInfos.clear();
        JSONArray list = json.optJSONArray("video_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null) {
                videoInfos.add(new VideoInfo(item));
            }
        }
        videoRef = new VideoRef();
        videoRef.mVideoId = json.optString("video_id", null);
        videoRef.videoInfoList.addAll(videoInfos);
        JSONArray thumbs = json.optJSONArray("thumbs");
        for (int i = 0; thumbs != null && i < thumbs.length(); i++) {
            JSONObject item = thumbs.optJSONObject(i);
            if (item != null) {
                VideoThumbInfo thumb = new VideoThumbInfo();
                thumb.extractFields(item);
                videoRef.thumbInfoList.add(thumb);
            }
        }
    }

    /** The info of that resolution; the engine's extra query parameters change nothing here. */
    public VideoInfo getVideoInfo(Resolution resolution, java.util.Map<Integer, String> params) {
        return getVideoInfo(resolution);
    }

    public VideoRef getVideoRef() {
        return videoRef;
    }

    /** The info of that resolution, or null when the answer has none. */
    public VideoInfo getVideoInfo(Resolution resolution) {
        for (VideoInfo info : videoInfos) {
            if (info.mResolution == resolution) {
                return info;
            }
        }
        return null;
    }
}
