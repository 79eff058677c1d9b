package com.ss.android.ugc.aweme.video.simplayer;

/**
 * What a sim player is set to play at: its speed and volume.
 */
public class SimPlayerConfig {
    public float speed = 1f;
    public float volume = 1f;
}
