/*
 * SimPlayer variant that prepares with DashPrepareHelper, creates TTPlayer modules, answers
 * queries through TTSimPlayerAdapter and keeps thumbnail info parsed by ThumbLoader. Resolution,
 * mute and listener calls go to the player only when one is set. setVolume also starts a thumbnail
 * download from the current player state, the unwrapped video model and the held thumb info. It
 * reports support for DASH, thumbnails and resolution switching.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import com.ss.android.ugc.aweme.player.sdk.api.Player;
import com.ss.android.ugc.aweme.player.sdk.api.PlayerListener;
import com.ss.android.ugc.aweme.player.sdk.impl.VideoModelUnwrapper;
import com.ss.android.ugc.aweme.video.ContainerBridgeModule;
import com.ss.android.ugc.aweme.video.simplayer.ReportFlag;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayer;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerAdapter;
import com.ss.android.ugc.aweme.video.simplayer.ThumbHolder;
import com.ss.android.ugc.aweme.video.simplayer.VideoPlayParams;
import com.ss.android.ugc.playerkit.model.PlayData;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideo;

public class TTSimPlayer extends SimPlayer {
    public TTSimPlayer(Player player) {
        super(player);
    }

    public TTSimPlayer(Player player, boolean reuse, ReportFlag reportFlag) {
        super(player, reuse, reportFlag);
    }

    @Override
    protected PlayData createPlayData(VideoPlayParams videoPlayParams) {
        // Returns null when DashPrepareHelper finds no URL model or video ref.
        return DashPrepareHelper.buildPrepareData(videoPlayParams);
    }

    @Override
    protected ContainerBridgeModule createPlayerModule(boolean useBytevc1) {
        return new TTPlayer(useBytevc1);
    }

    @Override
    public SimPlayerAdapter createInfoProvider() {
        // The adapter gets this player so it can read the url model, play data, video model and
        // thumb holder later.
        return new TTSimPlayerAdapter(this.player, this, this.config);
    }

    @Override
    public ThumbHolder createThumbHolder(SimVideo video) {
        // The holder's value is read back with ThumbInfoUtils.fromHolder.
        return new ThumbInfoHolder(ThumbLoader.parseThumbInfo(video));
    }

    @Override
    public void setResolution(int resolution) {
        // Without a player the call is dropped.
        if (this.player != null) {
            this.player.setResolution(resolution);
        }
    }

    @Override
    public void setVolume(float volume) {
        // The base volume is set first; the thumbnail download then relies on infoProvider already
        // being created.
        super.setVolume(volume);
        ThumbLoader.downloadThumb(this.infoProvider.getPlayerState(), VideoModelUnwrapper.unwrap(this.videoModel), ThumbInfoUtils.fromHolder(this.thumbHolder));
    }

    @Override
    public void setMute(boolean mute) {
        if (this.player != null) {
            this.player.setMute(mute);
        }
    }

    @Override
    public void setPlayerListener(PlayerListener onUIPlayListener) {
        if (this.player != null) {
            this.player.setPlayerListener(onUIPlayListener);
        }
    }

    @Override
    protected boolean supportsDash() {
        return true;
    }

    @Override
    protected boolean supportsThumbnails() {
        return true;
    }

    @Override
    protected boolean supportsResolutionSwitch() {
        return true;
    }
}
