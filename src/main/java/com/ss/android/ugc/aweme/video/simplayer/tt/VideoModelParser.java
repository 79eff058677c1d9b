package com.ss.android.ugc.aweme.video.simplayer.tt;

import android.text.TextUtils;

import com.ss.ttvideoengine.model.VideoModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the engine's video model from a video's model string (JSON); an empty or unreadable string gives null.
 */
public final class VideoModelParser {
    public static final VideoModelParser INSTANCE = new VideoModelParser();

    private VideoModelParser() {
    }

    public VideoModel parse(String videoModelStr) {
        if (TextUtils.isEmpty(videoModelStr)) {
            return null;
        }
        try {
            VideoModel model = new VideoModel();
            model.extractFields(new JSONObject(videoModelStr));
            return model;
        } catch (JSONException e) {
            return null;
        }
    }
}
