package com.ss.android.ugc.playerkit.model;

/**
 * What a playback request carries into the player: the video's id and the URL chosen for it.
 */
public class PlayData {
    public String sourceId;
    public ProcessUrlData urlData;
}
