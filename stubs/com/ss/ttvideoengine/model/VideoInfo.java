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
    public int mBitrate;
    public String mMainUrl;

    VideoInfo(JSONObject json) {
        try {
            mResolution = Resolution.valueOf(json.optString("resolution"));
        } catch (IllegalArgumentException e) {
            mResolution = Resolution.Undefine;
        }
        mFileHash = json.optString("file_hash");
        mCodecType = json.optString("codec_type");
        mBitrate = json.optInt("bitrate");
        mMainUrl = json.optString("main_url", null);
    }

    public Resolution getResolution() {
        return mResolution;
    }

    /** Value 3 is the stream's bit-rate; the engine keeps no other here (0). */
    public int getValueInt(int key) {
        return key == 3 ? mBitrate : 0;
    }

    /** Value 15 is the stream's main URL; the engine keeps no other here (null). */
    public String getValueStr(int key) {
        return key == 15 ? mMainUrl : null;
    }
}
