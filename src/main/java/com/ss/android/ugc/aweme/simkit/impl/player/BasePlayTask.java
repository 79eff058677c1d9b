/*
 * Runnable that carries a player, a surface holder and a play request for subclasses to act on in
 * run; the base run does nothing.
 */
package com.ss.android.ugc.aweme.simkit.impl.player;

import com.ss.android.ugc.aweme.simkit.api.IPlayRequest;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerApi;

public class BasePlayTask implements Runnable {

    protected SimPlayerApi simPlayer;
    protected ISurfaceHolder surfaceHolder;
    protected IPlayRequest playRequest;

    public SimPlayerApi getSimPlayer() {
        return simPlayer;
    }

    public ISurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public IPlayRequest getPlayRequest() {
        return playRequest;
    }

    /**
     * Fields are protected so subclasses read them directly; the getters return the same
     * references to other callers.
     */
    public BasePlayTask(SimPlayerApi simPlayer, ISurfaceHolder surfaceHolder, IPlayRequest playRequest) {
        this.simPlayer = simPlayer;
        this.surfaceHolder = surfaceHolder;
        this.playRequest = playRequest;
    }

    @Override
    public void run() {
        //can be override
    }
}
