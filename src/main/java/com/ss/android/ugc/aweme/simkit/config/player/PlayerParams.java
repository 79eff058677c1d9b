package com.ss.android.ugc.aweme.simkit.config.player;

/**
 * How a player of the kit is made; the defaults serve a plain player.
 */
public class PlayerParams {
    private boolean singleThreadModeV3;
    private boolean superResolutionEnabled;

    public boolean isSingleThreadModeV3() {
        return singleThreadModeV3;
    }

    public boolean isSuperResolutionEnabled() {
        return superResolutionEnabled;
    }

    @Override
    public String toString() {
        return "PlayerParams{singleThreadModeV3=" + singleThreadModeV3 + ", superResolutionEnabled=" + superResolutionEnabled + "}";
    }
}
