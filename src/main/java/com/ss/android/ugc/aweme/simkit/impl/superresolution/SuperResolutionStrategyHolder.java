package com.ss.android.ugc.aweme.simkit.impl.superresolution;

import com.ss.android.ugc.aweme.simkit.api.ISuperResolutionStrategy;

/**
 * The kit's super-resolution strategy: the interface's own answers (super resolution not usable, nothing counted),
 * one for the process.
 */
public final class SuperResolutionStrategyHolder {
    private static final ISuperResolutionStrategy INSTANCE = new ISuperResolutionStrategy() {
    };

    private SuperResolutionStrategyHolder() {
    }

    public static ISuperResolutionStrategy getInstance() {
        return INSTANCE;
    }
}
