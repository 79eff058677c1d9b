/* Stand-in for the player SDK's play session of one player type (vendor code no registry serves; its engine is a
   renderer): it keeps what it is told - playing or paused, mute, volume, resolution, play index, listener - and
   reports it back; it decodes nothing, so it is never prepared or rendering and knows no position, duration or
   resolution. */
package com.ss.android.ugc.aweme.player.sdk.impl;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.player.sdk.api.OnUIPlayListener;
import com.ss.android.ugc.aweme.player.sdk.api.Player;
import com.ss.android.ugc.aweme.player.sdk.api.PlayerListener;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.playerkit.model.PlayerConfig;

import java.util.HashMap;
import java.util.Map;

public class TypedPlayerSession implements Player {
    private final PlayerConfig.Type type;
    private final IPlayer.PlayerState state = new IPlayer.PlayerState();
    private final Map<Integer, Float> floatOptions = new HashMap<>();
    private ListenerWrapper listenerWrapper;
    private int resolutionIndex = -1;
    private boolean playing;
    private boolean muted;
    private int playIndex = -1;

    public TypedPlayerSession(PlayerConfig.Type type) {
        this.type = type;
        floatOptions.put(2, 1f);
        floatOptions.put(3, 1f);
        floatOptions.put(10, 1f);
    }

    @Override public long getCurrentPosition() { return 0; }
    @Override public long getDuration() { return 0; }
    @Override public void play() { playing = true; }
    @Override public void pause() { playing = false; }
    @Override public void setResolution(int index) { resolutionIndex = index; }
    @Override public IResolution getCurrentResolution() { return null; }
    @Override public IResolution[] getResolutions() { return new IResolution[0]; }
    @Override public void setMute(boolean mute) { muted = mute; }
    @Override public boolean isMuted() { return muted; }
    @Override public void setVolume(float volume) {
        floatOptions.put(2, volume);
        floatOptions.put(3, volume);
    }
    @Override public void setPlayerListener(PlayerListener listener) {
        listenerWrapper = listener instanceof OnUIPlayListener ? new ListenerWrapper((OnUIPlayListener) listener) : null;
    }
    @Override public ListenerWrapper getListenerWrapper() { return listenerWrapper; }
    @Override public IPlayer.PlayerState getPlayerState() { return state; }
    @Override public float getFloatOption(int key) {
        Float value = floatOptions.get(key);
        return value == null ? 0 : value;
    }
    @Override public void setPlayIndex(int index) { playIndex = index; }
    @Override public int getPlayIndex() { return playIndex; }
    @Override public String getPlayAddr() { return null; }
    @Override public String getVideoId() { return null; }
    @Override public boolean isPrepared() { return false; }
    @Override public boolean isRendering() { return false; }
}
