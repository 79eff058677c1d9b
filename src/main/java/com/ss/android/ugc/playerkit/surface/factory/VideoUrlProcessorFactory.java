package com.ss.android.ugc.playerkit.surface.factory;

import com.ss.android.ugc.playerkit.session.State;
import com.ss.android.ugc.playerkit.surface.processor.VideoUrlProcessor;

/**
 * Makes the URL processors the kit's legacy path uses.
 */
public interface VideoUrlProcessorFactory {
    VideoUrlProcessor create(State state);
}
