package com.ss.android.ugc.playerkit.surface.factory;

/**
 * Makes the URL processors the kit's legacy path uses.
 */
public interface VideoUrlProcessorFactory {
}
