package com.ss.android.ugc.aweme.simkit.impl.bitrateselector;

/**
 * Holds keys for the extra map written by ConfigMapFactory and read by
 * DynamicCurveSelectorWrapper.
 */
public class ConfigKey {

    // Map key under which the video source id is passed to the selectors.
    static final String SOURCE_ID = "source_id";
}
