package com.garnomex.lib.base.track;

/**
 * Adds an entrance's params to a tracked event; registered under the entrance's name with
 * {@link TrackManager#registerEntrance}.
 */
public interface TrackCallback {
    void onTrack(Event event);
}
