/*
 * Answers playback queries for a sim player and forwards play, pause and play-index calls, reading
 * from the wrapped Player, a fresh PlayerState snapshot, the owning SimPlayer and its
 * SimPlayerConfig. Getters built on PlayerState fetch the state on every call and fall back to a
 * fixed default (-1, 0 or an empty string) when it is null. Numeric readings go through
 * getFloatOption with fixed keys. Thumbnail tasks, resolution index and prepareNothing return
 * defaults or do nothing here; TTSimPlayerAdapter overrides them.
 */
package com.ss.android.ugc.aweme.video.simplayer;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.player.sdk.api.OnUIPlayListener;
import com.ss.android.ugc.aweme.player.sdk.api.Player;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.video.simplayer.thumb.ProgressThumbHolder;
import com.ss.android.ugc.playerkit.model.PlayData;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import java.util.concurrent.Callable;

public class SimPlayerAdapter implements SimPlayerApi.InfoProvider {
    /**
     * Player that every query reads from; only setPlayIndex, play, pause and getPlayIndex check it
     * for null, so the other methods assume it is set.
     */
    protected Player player;
    /**
     * Owning SimPlayer, read for its url model and play data.
     */
    protected SimPlayer simPlayer;
    /**
     * Only its speed is read here.
     */
    protected SimPlayerConfig config;

    @Override
    public int getBitrateLevel() {
        // State is fetched per call, so a missing state yields -1 rather than a stale value.
        IPlayer.PlayerState state = this.player.getPlayerState();
        return state != null ? state.bitrateLevel : -1;
    }

    @Override
    public int getBufferedDuration() {
        // The float option is cast to int, which truncates toward zero, e.g. 1234.9 becomes 1234.
        return (int) this.player.getFloatOption(9);
    }

    @Override
    public OnUIPlayListener getUIPlayListener() {
        // A null listener wrapper yields null instead of a wrapped listener.
        return (this.player.getListenerWrapper() == null) ? null : this.player.getListenerWrapper().getWrapperedListener();
    }

    @Override
    public float getVolumeRight() {
        return this.player.getFloatOption(3);
    }

    @Override
    public int getVideoHeight() {
        IPlayer.PlayerState state = this.player.getPlayerState();
        // Falls back to 0 here, unlike the -1 used for bitrate and frame rate.
        return state != null ? state.videoHeight : 0;
    }

    @Override
    public void setPlayIndex(int i2) {
        // The field is read once into a local so the null check and the call use the same
        // reference.
        Player player = this.player;
        if (player != null) {
            player.setPlayIndex(i2);
        }
    }

    @Override
    public void play() {
        Player player = this.player;
        if (player != null) {
            player.play();
        }
    }

    public SimPlayerAdapter(Player player, SimPlayer simPlayer, SimPlayerConfig simPlayerConfig) {
        this.player = player;
        this.simPlayer = simPlayer;
        this.config = simPlayerConfig;
    }

    @Override
    public String getPlayAddr() {
        return this.player.getPlayAddr();
    }

    @Override
    public boolean isRendering() {
        return this.player.isRendering();
    }

    @Override
    public float getConfigSpeed() {
        // Configured speed from SimPlayerConfig, distinct from the live speed getPlaybackSpeed
        // reads from the player.
        return this.config.speed;
    }

    @Override
    public int getFrameRate() {
        IPlayer.PlayerState state = this.player.getPlayerState();
        return state != null ? state.frameRate : -1;
    }

    @Override
    public long getCurrentPosition() {
        return this.player.getCurrentPosition();
    }

    @Override
    public float getAudioGain() {
        return this.player.getFloatOption(8);
    }

    @Override
    public IResolution[] getResolutions() {
        return this.player.getResolutions();
    }

    @Override
    public PlayerConfig.Type getPlayerType() {
        // Constant type, whatever player is wrapped.
        return PlayerConfig.Type.TT;
    }

    @Override
    public float getPlaybackSpeed() {
        return this.player.getFloatOption(10);
    }

    @Override
    public float getVolumeLeft() {
        return this.player.getFloatOption(2);
    }

    @Override
    public void pause() {
        Player player = this.player;
        if (player != null) {
            player.pause();
        }
    }

    @Override
    public float getCacheRatio() {
        return this.player.getFloatOption(12);
    }

    @Override
    public SimVideoUrlModel getSimVideoUrlModel() {
        return this.simPlayer.urlModel;
    }

    @Override
    public String getTrackName() {
        IPlayer.PlayerState state = this.player.getPlayerState();
        // Falls back to an empty string when no state is available.
        return state != null ? state.trackName : "";
    }

    /**
     * Does nothing in this class.
     */
    @Override
    public void prepareNothing() {
    }

    @Override
    public IPlayer.PlayerState getPlayerState() {
        return this.player.getPlayerState();
    }

    @Override
    public int getTrackIndex() {
        IPlayer.PlayerState state = this.player.getPlayerState();
        return state != null ? state.trackIndex : 0;
    }

    @Override
    public PlayData getPlayerInfo() {
        return this.simPlayer.playData;
    }

    /**
     * Returns 0 for any resolution here.
     */
    @Override
    public int getResolutionIndex(IResolution iResolution) {
        return 0;
    }

    @Override
    public int getPlayIndex() {
        Player player = this.player;
        if (player != null) {
            return player.getPlayIndex();
        }
        // -1 signals that there is no player.
        return -1;
    }

    @Override
    public boolean isPrepared() {
        return this.player.isPrepared();
    }

    @Override
    public float getFloatProperty(int i2) {
        // Passes any key straight to the player.
        return this.player.getFloatOption(i2);
    }

    @Override
    public int getVideoWidth() {
        IPlayer.PlayerState state = this.player.getPlayerState();
        return state != null ? state.videoWidth : 0;
    }

    /**
     * No thumbnail task in this class; callers get null.
     */
    @Override
    public Callable<ProgressThumbHolder> getThumbTask(float f2) {
        return null;
    }

    @Override
    public boolean isMuted() {
        return this.player.isMuted();
    }

    @Override
    public long getDuration() {
        return this.player.getDuration();
    }

    @Override
    public String getVideoId() {
        return this.player.getVideoId();
    }

    @Override
    public IResolution getCurrentResolution() {
        return this.player.getCurrentResolution();
    }

    @Override
    public int getLoadingState() {
        IPlayer.PlayerState state = this.player.getPlayerState();
        // -1 when no state is available, matching the other integer fallbacks.
        return state != null ? state.loadingState : -1;
    }
}
