// Stand-in for the player SDK's playing player (vendor code no registry serves): where it is in the video and
// how long the video is, in milliseconds; the play controls, options and state a sim player reads and sets.
package com.ss.android.ugc.aweme.player.sdk.api;

import com.ss.android.ugc.aweme.player.sdk.model.IResolution;

public interface Player {
    long getCurrentPosition();

    long getDuration();

    void play();

    void pause();

    void setResolution(int resolution);

    IResolution getCurrentResolution();

    IResolution[] getResolutions();

    void setMute(boolean mute);

    boolean isMuted();

    void setVolume(float volume);

    void setPlayerListener(PlayerListener listener);

    ListenerWrapper getListenerWrapper();

    IPlayer.PlayerState getPlayerState();

    /** An option's value by its key (2/3 left/right volume, 8 audio gain, 9 buffered ms, 10 speed, 12 cache ratio). */
    float getFloatOption(int key);

    void setPlayIndex(int index);

    int getPlayIndex();

    String getPlayAddr();

    String getVideoId();

    boolean isPrepared();

    boolean isRendering();

    /** The UI listener a session hands the player's events to. */
    class ListenerWrapper {
        private final OnUIPlayListener listener;

        public ListenerWrapper(OnUIPlayListener listener) {
            this.listener = listener;
        }

        public OnUIPlayListener getWrapperedListener() {
            return listener;
        }
    }
}
