/*
 * Deprecated entry point for creating players, controlling playback and reaching the preloader;
 * SimKit implements it.
 */
package com.ss.android.ugc.aweme.simkit;

import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.simkit.api.IPreLoader;
import com.ss.android.ugc.aweme.simkit.config.player.PlayerParams;

@Deprecated
public interface ISimKit {

    IPlayer createPlayer();

    IPlayer createPlayer(PlayerParams playerParams);

    void makeCurrent(IPlayer player);

    void pause();

    void resume();

    void release();

    IPreLoader getPreLoader();
}
