/*
 * Holds one process-wide PlayerManager, created lazily by the holder-class idiom. It stores a
 * PlayerApi, and getPlayerApi returns null until setPlayerApi is called.
 */
package com.ss.android.ugc.aweme.player.sdk.impl;

import com.ss.android.ugc.aweme.player.sdk.api.PlayerApi;

public class PlayerManager {

    private PlayerApi playerApi;

    private PlayerManager() {

    }

    public static PlayerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final PlayerManager INSTANCE = new PlayerManager();
    }

    public PlayerApi getPlayerApi() {
        return playerApi;
    }

    public void setPlayerApi(PlayerApi api) {
        playerApi = api;
    }
}
