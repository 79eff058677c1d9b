package com.ss.android.ugc.playerkit.surface.hook;

/**
 * A hook the host adds to change a video's URL before it is played (e.g. on a cold boot).
 */
public interface VideoUrlHook {
}
