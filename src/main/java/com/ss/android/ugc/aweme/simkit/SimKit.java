/*
 * Deprecated ISimKit implementation that only creates players and hands out the preloader; its
 * playback-control methods do nothing.
 */
package com.ss.android.ugc.aweme.simkit;

import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.simkit.api.IPreLoader;
import com.ss.android.ugc.aweme.simkit.config.player.PlayerParams;
import com.ss.android.ugc.aweme.simkit.impl.player.PlayerImpl;
import com.ss.android.ugc.aweme.simkit.impl.preload.PreLoaderImpl;

public class SimKit implements ISimKit {

    @Override
    public IPlayer createPlayer() {
        // Uses a default PlayerParams, so players get that object's default single-thread and
        // super-resolution settings.
        return createPlayer(new PlayerParams());
    }

    @Override
    public IPlayer createPlayer(PlayerParams params) {
        // Only the single-thread-mode-V3 and super-resolution flags of params reach the player;
        // each call builds a new PlayerImpl.
        return new PlayerImpl(params.isSingleThreadModeV3(), params.isSuperResolutionEnabled());
    }

    /**
     * Does nothing; the player is neither stored nor activated.
     */
    @Override
    public void makeCurrent(IPlayer player) {
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void release() {

    }

    @Override
    public IPreLoader getPreLoader() {
        // release() does not touch the preloader.
        return PreLoaderImpl.getInstance();
    }
}
