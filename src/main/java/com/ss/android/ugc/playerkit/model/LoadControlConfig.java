package com.ss.android.ugc.playerkit.model;

/**
 * The experiment settings of the player's speed-based load control (LoadControlImpl): whether it is on, from which
 * progress and up to which duration and bitrate it applies, and how fast the buffer must grow, against the
 * playback speed, for playback to start again.
 */
public class LoadControlConfig {
    public boolean enable;
    public int progressThreshold;
    public int videoDurationThreshold;
    public int videoBitrateThreshold;
    public double speedThreshold;
    public boolean enableLatestSpeedParam;
    public boolean enableAverageSpeedParam;
}
