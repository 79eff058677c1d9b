package com.ss.android.videoweb.sdk.base;

/**
 * A part of the landing page that may take the back key or tell whether it shows the video full
 * screen. Parts answer the questions they know; the rest answer no.
 */
public interface VideoBackHandler {
    default boolean onBackPressed() {
        return false;
    }

    default boolean handleBackPressed() {
        return false;
    }

    default boolean isFullscreen() {
        return false;
    }
}
