package com.ss.android.ugc.aweme.player.sdk.impl;

/**
 * Where a player is in its life (idle, preparing, playing, paused, stopped...), as the player sets it.
 */
public class PlayerState {
    public volatile int state;
}
