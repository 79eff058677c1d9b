/*
 * Stand-in for the vendor video engine (TTVideoEngine, not rebuilt): the play information of one
 * video, as the server gave it.
 */
package com.ss.ttvideoengine.model;

import org.json.JSONObject;

public class VideoModel {
    private final JSONObject json;

    public VideoModel(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
