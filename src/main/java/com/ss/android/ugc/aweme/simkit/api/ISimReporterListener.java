/*
 * Reporting hooks, one per play event, each taking the video key, plus buffering state or an error
 * code where relevant. Every hook returns a HashMap, and each default returns null.
 */
package com.ss.android.ugc.aweme.simkit.api;

import java.util.HashMap;

public interface ISimReporterListener {

    /**
     * The only hook with a non-null default: it returns true unless overridden.
     */
    default boolean canUseSimReport() {
        return true;
    }

    default HashMap<String, Object> onReportPreparePlay(String key) {
        return null;
    }

    default HashMap<String, Object> onReportPlayResponse(String videoId) {
        return null;
    }

    default HashMap<String, Object> onPlaying(String key) {
        return null;
    }

    default HashMap<String, Object> onReportPlayStop(String key) {
        return null;
    }

    default HashMap<String, Object> onReportVideoBuffering(String key, boolean isBuffering) {
        return null;
    }

    default HashMap<String, Object> onReportPlayPause(String key) {
        return null;
    }

    default HashMap<String, Object> onReportPlayFailed(String key, int errorCode) {
        return null;
    }

    default HashMap<String, Object> onReportPlayCompletedFirstTime(String key) {
        return null;
    }

    default HashMap<String, Object> onReportRenderFirstFrame(String key) {
        return null;
    }
}
