/*
 * Exposes a Player's state queries through the SimPlayerApi.PlayState2 interface by forwarding
 * each call unchanged to the wrapped player and returning its answer.
 */
package com.ss.android.ugc.aweme.video.simplayer;

import com.ss.android.ugc.aweme.player.sdk.api.Player;

public class PlayerSettingsAdapter implements SimPlayerApi.PlayState2 {

    private Player player;

    /**
     * Every method dereferences the given player with no null check, so a null player fails on the
     * first query rather than here.
     */
    public PlayerSettingsAdapter(Player player) {
        this.player = player;
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return player.isPaused();
    }

    @Override
    public boolean isPrepared() {
        return player.isPrepared();
    }

    @Override
    public boolean isReleased() {
        return player.isReleased();
    }

    @Override
    public int getPlayState() {
        return player.getPlayState();
    }

    @Override
    public int getIntOption(String key) {
        return player.getIntOption(key);
    }
}
