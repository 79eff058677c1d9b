package com.ss.android.ugc.aweme.simkit.model.superresolution;

/**
 * The first super-resolution strategy's config: above this frame rate a video closes super resolution.
 */
public class SuperResolutionStrategyConfig {
    public int fpsThreshold;
}
