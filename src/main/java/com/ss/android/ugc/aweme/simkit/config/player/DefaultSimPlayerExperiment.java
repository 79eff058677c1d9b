package com.ss.android.ugc.aweme.simkit.config.player;

import com.ss.android.ugc.aweme.video.config.IPlayerExperiment;

/**
 * The player experiment's base; the config builder gives its values.
 */
public abstract class DefaultSimPlayerExperiment implements IPlayerExperiment {
}
