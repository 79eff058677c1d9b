/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): the play information of one
 * video, as the server gave it, kept in its VideoRef: one VideoInfo per resolution, from the
 * answer's "video_list" (each entry: "resolution" as a Resolution name, "file_hash", "codec_type",
 * "bitrate", "main_url"), its id ("video_id") and thumb sheets ("thumbs").
 */
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class VideoModel {
    /** The video's reference (its id and infos), as the player kit reads it. */
    public VideoRef videoRef;

    private List<VideoInfo> infos() {
        return videoRef == null ? Collections.emptyList() : videoRef.getVideoInfoList();
    }

    /** The codec of each resolution's stream, in the answer's order. */
    public String[] getCodecs() {
        List<VideoInfo> infos = infos();
        String[] codecs = new String[infos.size()];
        for (int i = 0; i < codecs.length; i++) {
            codecs[i] = infos.get(i).mCodecType;
        }
        return codecs;
    }

    public void extractFields(JSONObject json) {
        videoRef = new VideoRef();
        videoRef.extractFields(json);
    }

    public VideoRef getVideoRef() {
        return videoRef;
    }

    /** The info of that resolution, or null when the answer has none. */
    public VideoInfo getVideoInfo(Resolution resolution) {
        for (VideoInfo info : infos()) {
            if (info.mResolution == resolution) {
                return info;
            }
        }
        return null;
    }

    /** The info of that resolution; the engine's extra query parameters change nothing here. */
    public VideoInfo getVideoInfo(Resolution resolution, java.util.Map<Integer, String> params) {
        return getVideoInfo(resolution);
    }
}
