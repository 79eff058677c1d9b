package com.ss.android.ugc.playerkit.model;

/**
 * What a play config plays: a video, or sound alone.
 */
public enum MediaType {
    VIDEO, AUDIO
}
