package com.ss.android.ugc.aweme.video.preload.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds the host's common log fields to a preloader log entry.
 */
public interface AppLog2 {
    JSONObject add2Log(JSONObject jsonObject) throws JSONException;
}
