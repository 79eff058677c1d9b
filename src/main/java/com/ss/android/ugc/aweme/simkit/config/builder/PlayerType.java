package com.ss.android.ugc.aweme.simkit.config.builder;

/**
 * The player engine the kit is configured for.
 */
public enum PlayerType {
    TTPlayer, ExoPlayer
}
