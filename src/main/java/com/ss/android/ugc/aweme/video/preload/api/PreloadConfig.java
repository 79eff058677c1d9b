package com.ss.android.ugc.aweme.video.preload.api;

import org.json.JSONException;
import org.json.JSONObject;

public interface PreloadConfig {
    // 是否启用断点续传检查
    boolean isBreakResumeCheckEnabled();

    /**
     * Whether a validation request is forced.
     *
     * @return true if validation should be forced
     */
    boolean isForceRequestValidation();

    /**
     * Takes and returns a JSONObject for logging; a JSONException propagates to the caller.
     */
    JSONObject add2Log(JSONObject logJson) throws JSONException;
}
