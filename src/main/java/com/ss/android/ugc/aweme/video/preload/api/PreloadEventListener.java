package com.ss.android.ugc.aweme.video.preload.api;

/**
 * Listener interface for preload events.
 */
public interface PreloadEventListener {
    /**
     * Called when a preload event occurs.
     *
     * @param eventName The name of the event
     * @param payloadJson The event data
     */
    void onPreloadEvent(String eventName, String payloadJson);
}
