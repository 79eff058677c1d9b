// Stand-in for the player SDK's session wrapper (vendor code no registry serves): hands every call to the session it wraps.
package com.ss.android.ugc.aweme.player.sdk.impl;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.player.sdk.api.Player;
import com.ss.android.ugc.aweme.player.sdk.api.PlayerListener;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;

public class PlayerSessionWrapper implements Player {
    private final Player session;

    public PlayerSessionWrapper(Player session) {
        this.session = session;
    }

    @Override public long getCurrentPosition() { return session.getCurrentPosition(); }
    @Override public long getDuration() { return session.getDuration(); }
    @Override public void play() { session.play(); }
    @Override public void pause() { session.pause(); }
    @Override public void setResolution(int index) { session.setResolution(index); }
    @Override public IResolution getCurrentResolution() { return session.getCurrentResolution(); }
    @Override public IResolution[] getResolutions() { return session.getResolutions(); }
    @Override public void setMute(boolean mute) { session.setMute(mute); }
    @Override public boolean isMuted() { return session.isMuted(); }
    @Override public void setVolume(float volume) { session.setVolume(volume); }
    @Override public void setPlayerListener(PlayerListener listener) { session.setPlayerListener(listener); }
    @Override public ListenerWrapper getListenerWrapper() { return session.getListenerWrapper(); }
    @Override public IPlayer.PlayerState getPlayerState() { return session.getPlayerState(); }
    @Override public float getFloatOption(int key) { return session.getFloatOption(key); }
    @Override public void setPlayIndex(int index) { session.setPlayIndex(index); }
    @Override public int getPlayIndex() { return session.getPlayIndex(); }
    @Override public String getPlayAddr() { return session.getPlayAddr(); }
    @Override public String getVideoId() { return session.getVideoId(); }
    @Override public boolean isPrepared() { return session.isPrepared(); }
    @Override public boolean isRendering() { return session.isRendering(); }
}
