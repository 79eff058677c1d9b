package com.ss.android.ugc.aweme.video.simplayer;

/**
 * Holds a player's thumb information without naming the engine's type.
 */
public interface ThumbHolder {
    Object getValue();
}
