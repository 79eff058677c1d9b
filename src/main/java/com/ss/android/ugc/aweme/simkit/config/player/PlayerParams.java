package com.ss.android.ugc.aweme.simkit.config.player;

/**
 * How a player of the kit is made; the defaults serve a plain player.
 */
public class PlayerParams {
    @Override
    public String toString() {
        return "PlayerParams{}";
    }
}
