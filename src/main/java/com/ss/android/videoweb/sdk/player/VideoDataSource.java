package com.ss.android.videoweb.sdk.player;

import com.ss.ttvideoengine.DataSource;

import java.util.Map;

/**
 * Where the engine asks a video's play information: the video server (system property
 * "ttnet.server", this machine by default) with the video id and the engine's params.
 */
public class VideoDataSource implements DataSource {
    private final String videoId;

    public VideoDataSource(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String apiForFetcher(Map<String, String> params, int apiVersion) {
        StringBuilder url = new StringBuilder(System.getProperty("ttnet.server", "http://127.0.0.1:8080"))
                .append("/video/play/info?video_id=").append(videoId).append("&api_version=").append(apiVersion);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.append('&').append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return url.toString();
    }
}
