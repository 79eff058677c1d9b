/*
 * Base class for IPlayer implementations. It gives each instance its own PlayerState through
 * getPlayerState, and leaves release, setSurfaceSize and setDataSource empty for subclasses to
 * override.
 */
package com.ss.android.ugc.aweme.player.sdk.impl;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;

public abstract class AbstractPlayer implements IPlayer {
    protected PlayerState playerState = new PlayerState();

    @Override
    public PlayerState getPlayerState() {
        return playerState;
    }

    @Override
    public void release() {

    }

    @Override
    public void setSurfaceSize(int surfaceWidth, int surfaceHeight) {

    }

    @Override
    public void setDataSource(String path) {

    }
}
