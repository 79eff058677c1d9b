package com.ss.android.ugc.aweme.video;

/**
 * How a play is prepared.
 */
public enum PrepareConfig {
    Normal
}
