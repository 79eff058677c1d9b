/*
 * Pairs the play data with a bitrate selection hook so both travel together as one request object.
 */
package com.ss.android.ugc.aweme.player.sdk.model;

import com.ss.android.ugc.aweme.player.sdk.api.BitrateSelectHook;
import com.ss.android.ugc.playerkit.model.PlayData;

public class PlaybackRequest {
  public PlayData playbackState;
  public BitrateSelectHook playerConfig;
  public PlaybackRequest(PlayData playbackState, BitrateSelectHook config) {
    this.playbackState = playbackState;
    this.playerConfig = config;
  }
}
