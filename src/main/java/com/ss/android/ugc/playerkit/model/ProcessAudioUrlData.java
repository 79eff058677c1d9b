package com.ss.android.ugc.playerkit.model;

/**
 * The address an audio track plays from, as the kit's audio URL processor gives it.
 */
public class ProcessAudioUrlData {
    public String url;
}
