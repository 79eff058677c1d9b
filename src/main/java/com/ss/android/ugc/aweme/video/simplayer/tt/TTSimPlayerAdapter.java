/*
 * Extends the base adapter for the engine player: it reads resolution indices from the engine
 * video info and serves thumbnails through ThumbLoader. Each thumbnail call passes a fresh player
 * state, the sim player's unwrapped video model and the thumb info from its holder.
 */
package com.ss.android.ugc.aweme.video.simplayer.tt;

import android.graphics.Bitmap;

import com.ss.android.ugc.aweme.player.sdk.api.IPlayer;
import com.ss.android.ugc.aweme.player.sdk.api.Player;
import com.ss.android.ugc.aweme.player.sdk.impl.ResolutionConverter;
import com.ss.android.ugc.aweme.player.sdk.impl.VideoModelUnwrapper;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayer;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerAdapter;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerConfig;
import com.ss.android.ugc.aweme.video.simplayer.thumb.ProgressThumbHolder;
import com.ss.ttvideoengine.model.VideoInfo;

import java.util.concurrent.Callable;

public class TTSimPlayerAdapter extends SimPlayerAdapter {
    public TTSimPlayerAdapter(Player player, SimPlayer simPlayer, SimPlayerConfig simPlayerConfig) {
        super(player, simPlayer, simPlayerConfig);
    }

    @Override
    public int getResolutionIndex(IResolution iResolution) {
        // Returns 0 when the state, its video model or the raw model is missing.
        IPlayer.PlayerState playerState = getPlayerState();
        if (playerState == null || playerState.videoModel == null || playerState.videoModel.getRawModel() == null) {
            return 0;
        }
        // The resolution is converted to the engine's form before the video info is looked up.
        VideoInfo videoInfo = VideoModelUnwrapper.unwrap(playerState.videoModel).getVideoInfo(ResolutionConverter.INSTANCE.convert(iResolution), null);
        if (videoInfo != null) {
            // The index is the info's integer value under key 3; 0 when no info matches.
            return videoInfo.getValueInt(3);
        }
        return 0;
    }

    @Override
    public void prepareNothing() {
        // Here prepareNothing starts a thumbnail download instead of doing nothing.
        ThumbLoader.downloadThumb(getPlayerState(), VideoModelUnwrapper.unwrap(this.simPlayer.getVideoModel()), ThumbInfoUtils.fromHolder(this.simPlayer.getThumbHolder()));
    }

    @Override
    public Bitmap getThumbAtPercent(float f) {
        // The percent is passed to ThumbLoader unchanged.
        return ThumbLoader.getThumbAtPercent(f, getPlayerState(), VideoModelUnwrapper.unwrap(this.simPlayer.getVideoModel()), ThumbInfoUtils.fromHolder(this.simPlayer.getThumbHolder()));
    }

    @Override
    public Callable<ProgressThumbHolder> getThumbTask(float f) {
        // Returns ThumbLoader's task instead of the base class's null.
        return ThumbLoader.createThumbTask(f, getPlayerState(), VideoModelUnwrapper.unwrap(this.simPlayer.getVideoModel()), ThumbInfoUtils.fromHolder(this.simPlayer.getThumbHolder()));
    }
}
