package com.ss.android.ugc.playerkit.model;

/**
 * The address a caption plays from, as the kit's caption URL processor gives it.
 */
public class ProcessCaptionUrlData {
    public String url;
}
