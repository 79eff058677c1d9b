package com.ss.android.ugc.playerkit.model;

/**
 * The player's configuration as the kit's builders fill it.
 */
public class PlayerConfig {
    /**
     * Where the player gets the play token of a video, when the host gives one.
     */
    public interface TokenConfigFetcher {
    }

    /**
     * The player kind that plays.
     */
    public enum Type {
        TT
    }
}
