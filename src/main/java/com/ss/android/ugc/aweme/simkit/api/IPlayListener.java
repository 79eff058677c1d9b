/*
 * Callback set for playback events. Every method has an empty default body, so an implementation
 * overrides only the events it needs. Most events carry the video key, and several older keyless
 * overloads are kept but marked deprecated next to their keyed forms. The interface extends
 * OnPreRenderListener, so a listener receives pre-render callbacks as well.
 */
package com.ss.android.ugc.aweme.simkit.api;

import com.ss.android.ugc.aweme.player.sdk.api.OnPreRenderListener;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.playerkit.model.MediaError;
import com.ss.android.ugc.playerkit.model.PlayerEvent;
import com.ss.android.ugc.playerkit.model.PlayerFirstFrameEvent;

import org.json.JSONObject;

public interface IPlayListener extends OnPreRenderListener {

  default void onPlayPrepare(String key) {
  }

  default void onPlayPause(String key) {
  }

  default void onPausePlay(String key) {
  }

  default void onPlaying(String key) {
  }

  default void onSeekStart(String key, int seekType, float changingProgress) {
  }

  default void onSeekEnd(String key, boolean seekFormDrag) {
  }

  /**
   * 已废弃
   */
  @Deprecated
  default void onPlayProgressChange(float progress) {
  }

  /**
   * Reports the current position and total duration as two longs, in place of the deprecated
   * single float progress.
   */
  default void onPlayProgressChange(String key, long currPos, long totalDuration) {
  }

  /**
   * @param key video_id
   */
  default void onPlayRelease(String key) {
  }

  /**
   * This onPlayCompleted overload carries a bitmap state. It and the key-only form further down
   * have separate empty defaults, so overriding one does not catch calls to the other.
   */
  default void onPlayCompleted(String key, int bitmapState) {
  }

  default void onPlayStop(String key) {
  }

  /**
   * Has its own default, separate from the one-argument onPlayStop, so a listener that wants both
   * kinds of stop call must override both.
   */
  default void onPlayStop(String key, JSONObject playFinishInfo) {
  }

  @Deprecated
  default void onBuffering(boolean isFirst) {
  }

  default void onBuffering(String key, boolean isBuffering) {
  }

  @Deprecated
  default void onDecoderBuffering(boolean isDecoder) {
  }

  default void onDecoderBuffering(String key, boolean isDecoder) {
  }

  default void onPlayerInternalEvent(String key, int type, JSONObject extra) {
  }

  @Deprecated
  default void onRetryOnError(MediaError mediaError) {
  }

  default void onRetryOnError(String key, MediaError mediaError) {
  }

  @Deprecated
  default void onPlayFailed(MediaError mediaError) {
  }

  default void onPlayFailed(String key, MediaError mediaError) {
  }

  /**
   * @param key 视频id
   */
  default void onPlayCompletedFirstTime(String key) {
  }

  default void onPlayCompleted(String key) {
  }

  @Deprecated
  default void onRenderFirstFrame(String key) {
  }

  @Deprecated
  default void onRenderFirstFrame(PlayerFirstFrameEvent playerEvent) {
  }

  /**
   * The keyed form alongside the two deprecated onRenderFirstFrame overloads above.
   */
  default void onRenderFirstFrame(String key, PlayerFirstFrameEvent playerEvent) {
  }

  /**
   * 解析码率变化
   *
   * @param resolution video model显示格式
   * @param bitrate    目前播放的码率
   */
  default void onVideoBitrateChanged(String key, IResolution resolution, int bitrate) {
  }

  default void onVideoSizeChanged(String vid, int width, int height) {
  }

  default void onBufferedPercent(String key, long curpos, int percent) {
  }

  @Deprecated
  default void onRenderFirstFrameFromResume(String key) {
  }

  @Deprecated
  default void onRenderReady(PlayerEvent playerEvent) {
  }

  default void onPreparePlay(String key) {
  }

  default void onResumePlay(String key) {
  }

  default void onBufferedTimeMs(String key, long bufferedTimeMs) {
  }

  default void onCompleteLoaded(String key, boolean isLoaded) {
  }
}
