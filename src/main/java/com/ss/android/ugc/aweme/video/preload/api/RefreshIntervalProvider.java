/*
 * Maps a count to a refresh interval; the boxed Integer lets implementations return null.
 */
package com.ss.android.ugc.aweme.video.preload.api;

public interface RefreshIntervalProvider {
    Integer getRefreshInterval(int count);
}
