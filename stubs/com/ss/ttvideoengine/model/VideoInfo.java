/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): the play information of one
 * resolution of a video.
 */
package com.ss.ttvideoengine.model;

import com.ss.ttvideoengine.Resolution;

import org.json.JSONObject;

public class VideoInfo {
    public Resolution mResolution;
    public String mFileHash;
    public String mCodecType;

    VideoInfo(JSONObject json) {
        try {
            mResolution = Resolution.valueOf(json.optString("resolution"));
        } catch (IllegalArgumentException e) {
            mResolution = Resolution.Undefine;
        }
        mFileHash = json.optString("file_hash");
        mCodecType = json.optString("codec_type");
    }
}
