/*
 * Exposes a player's play state through the simkit IPlayState interface, in two forms. An adapter
 * instance forwards the raw state code, while the anonymous wrapper returned by convert remaps the
 * code first. In both forms, a null underlying state reads as state 0 with every flag false.
 */
package com.ss.android.ugc.aweme.simkit.impl.adapters;

import com.ss.android.ugc.aweme.simkit.api.IPlayer;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerApi;

/**
 * PlayStateAdapter
 * <p>
 * This class is an adapter of {@link IPlayer.IPlayState} which depends on {@link SimPlayerApi.PlayState2}.
 */
public class PlayStateAdapter implements IPlayer.IPlayState {

    private SimPlayerApi.PlayState2 playState;

    public PlayStateAdapter(SimPlayerApi.PlayState2 playState) {
        this.playState = playState;
    }

    @Override
    public boolean isPlaying() {
        return playState != null && playState.isPlaying();
    }

    @Override
    public boolean isPaused() {
        return playState != null && playState.isPaused();
    }

    @Override
    public boolean isStopped() {
        return playState != null && playState.isStopped();
    }

    @Override
    public boolean isLoading() {
        return playState != null && playState.isLoading();
    }

    @Override
    public int getState() {
        // Returns the raw player state without remapping, unlike the object built by convert.
        return playState != null ? playState.getState() : 0;
    }

    /**
     * The returned object keeps a reference to playState and reads it on every call, so it
     * reflects the state object's current values.
     */
    public static IPlayer.IPlayState convert(SimPlayerApi.PlayState2 playState) {
        return new IPlayer.IPlayState() {
            @Override
            public int getState() {
                return playState == null ? 0 : simPlayerStateToSimKitState(playState.getState());
            }

            @Override
            public boolean isPlaying() {
                return playState != null && playState.isPlaying();
            }

            @Override
            public boolean isPaused() {
                return playState != null && playState.isPaused();
            }

            @Override
            public boolean isStopped() {
                return playState != null && playState.isStopped();
            }

            @Override
            public boolean isLoading() {
                return playState != null && playState.isLoading();
            }
        };
    }

    /**
     * Codes 1 to 7 pass through unchanged. Any other code, for example 9 or -1, maps to 0, the
     * same value returned for a null state.
     */
    private static int simPlayerStateToSimKitState(int playerState) {
        switch (playerState) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            default:
                return 0;
        }
    }
}
