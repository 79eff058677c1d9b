package com.ss.android.ugc.playerkit.model;

/**
 * One request the player made for a video, as the stop report lists them. Its callers only pass
 * it along, so it carries nothing of its own.
 */
public class RequestInfo {
}
