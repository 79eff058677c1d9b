/*
 * Declares the player contract that SimKit hands out. A host is attached to supply the view
 * container, requests are prepared ahead or played, and playback is driven by pause, resume, seek,
 * stop, release and reset. Nested interfaces split out the rest: IConfigSetter for log, resolution
 * and volume, IVideoInfoProvider for read-only playback figures and thumbnails, IPlayState for
 * state codes, and ILegacy for lower-level player objects. A play list can be set, appended to,
 * trimmed or cleared around a current key.
 */
package com.ss.android.ugc.aweme.simkit.api;

import android.graphics.Bitmap;
import android.view.Surface;

import com.ss.android.ugc.aweme.player.sdk.api.OnUIPlayListener;
import com.ss.android.ugc.aweme.player.sdk.api.Player;
import com.ss.android.ugc.aweme.player.sdk.model.IResolution;
import com.ss.android.ugc.aweme.player.sdk.model.ResolutionCatalog;
import com.ss.android.ugc.aweme.simkit.behavior.IUserBehavior;
import com.ss.android.ugc.aweme.video.simplayer.thumb.ProgressThumbHolder;
import com.ss.android.ugc.aweme.video.simplayer.SimPlayerApi;
import com.ss.ttvideoengine.model.VideoThumbInfo;
import com.ss.android.ugc.playerkit.model.DashPlayInfo;
import com.ss.android.ugc.playerkit.model.PlayData;
import com.ss.android.ugc.playerkit.model.PlayerConfig;
import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

import java.util.List;
import java.util.concurrent.Callable;

public interface IPlayer {
  String VIDEO_CONTAINER_TAG = "SIM_KIT_VIDEO_CONTAINER_TAG";
  String VIDEO_CONTAINER_LIST_TAG = "SIM_KIT_VIDEO_CONTAINER_LIST_TAG";
  @Deprecated
  void checkListener();

  boolean isCurrentPlayListener(IPlayListener currentCaller);

  /**
   * view的管理交给使用者
   * controller管理播放模块装配view
   */
  void attach(IPlayerHost playerHost);

  /**
   * 支持多个 PlayerHost 共享同一个 Player
   **/
  void changePlayerHost(IPlayerHost playerHost);

  /**
   * 提前创建 surface
   **/
  void preAttach(IPlayerHost playerHost);

  void detach(IPlayerHost playerHost);


  /**
   * 当只需要 播放器 并不需要播放ui绘制首帧，可以使用,不影响直接调用play方法
   */
  void prepareNext(IPlayRequest playRequest, Surface surface);

  void prepareNext(IPlayRequest playRequest);

  void play(IPlayRequest playRequest);

  void pause();

  void resume();

  void stop();

  void release();

  void seek(float timeMs);

  @Deprecated
  SimPlayerApi getSimPlayer();

  /**
   * A listener set here can later be checked with isCurrentPlayListener.
   */
  void setOnPlayListener(IPlayListener iPlayListener);

  default void setReportListener(ISimReporterListener listener) {

  }

  IPlayState getPlayState();

  IVideoInfoProvider getVideoInfoProvider();

  IConfigSetter getConfigSetter();

  void setSpeed(float v);

  IUserBehavior userBehavior();

  void appendPlayList(List<IPlayRequest> playRequestList);

  /**
   * allow user removing playItem while playing.
   */
  void removePlayList(List<IPlayRequest> playRequestList);

  /**
   * prepare 不会重置播放器，仅做 preload 和播放器预创建
   */
  void setPlayList(String currentKey, List<IPlayRequest> playRequestList);

  ILegacy getLegacy();

  void reset();

  void clearPlayList(String currentKey);

  interface ILegacy {
    DashPlayInfo getDashPlayInfo();

    Player getPlayer();

    SimVideoUrlModel getUrlModel();

    ResolutionCatalog getVideoModel();

    VideoThumbInfo getVideoThumbInfo();
  }

  interface IConfigSetter {
    void setExternalLog(String log);

    void configResolution(IResolution resolution);

    /**
     * Sets left and right channel volumes separately.
     */
    void setVolume(float left, float right);

    // 以下两方法作为兼容接口存在，直接调用设置音量为0或1
    void mute();

    void unmute();
  }

  interface IVideoInfoProvider {
    int getCodecId();

    int getInnerType();

    int getDropCount();

    int getCodecName();

    String getCurrentPlayingUrl();

    long getCurrentPosition();

    PlayData getCurrentPrepareData();

    boolean isMute();
    boolean isOSPlayer();

    /**
     * @see Player#getCurrentResolution()
     */
    IResolution getCurrentResolution();

    /**
     * @return 返回视频时长毫秒
     */
    long getDuration();

    /**
     * @return 返回用户观看的时长 单位秒
     */
    int getWatchedDuration();

    PlayerConfig.Type getPlayerType();

    int getWidth();
    int getHeight();

    float getSpeed();

    float getBitrate();

    IResolution[] getSupportedResolutions();

    int getResolutionBitrate(IResolution iResolution);

    void startSamplePlayProgress();

    void startSamplePlayProgress(int intervalMillis);

    void stopSamplePlayProgress();

    float getVideoOutputFramesPerSecond();

    float getVideoDecodeFramesPerSecond();

    String getPlayerVersion();

    OnUIPlayListener getOnUIPlayListener();

    /**
     * Returns -1 by default, so an implementation that does not handle a key reports -1 instead of
     * failing.
     */
    default float getInfo(int key) {
      return -1;
    }

    /**
     * Fully qualified because the SDK's IPlayer has the same simple name as this interface.
     */
    com.ss.android.ugc.aweme.player.sdk.api.IPlayer.PlayerState getVideoInfo();

    void startLoadProgressThumbRx();

    Bitmap getProgressThumb(float position);

    @Deprecated
    Callable<ProgressThumbHolder> getProgressThumbRx(float position);

    /**
     * 是否使用过超分.
     *
     * @return 是否使用
     */
    boolean isPlaybackUsedSR();

    /**
     * 获取当前视频的输入帧率.
     *
     * @return 视频原始帧率
     */
    float getVideoOriginFramesPerSecond();
  }

  interface IPlayState {
    /**
     * The state codes are the distinct ints 0 to 7, listed in lifecycle order from reset through
     * prepare, start, resume, pause and stop to release. Compare getState results against these
     * names rather than raw numbers.
     */
    int STATE_RESET = 0;
    int STATE_PREPARE = 1;
    int STATE_PREPARED = 2;
    int STATE_START = 3;
    int STATE_RESUME = 4;
    int STATE_PAUSE = 5;
    int STATE_STOP = 6;
    int STATE_RELEASE = 7;

    int getState();

    boolean isPaused();

    boolean isPlaying();

    /**
     * 可以判定 prepared、renderfirstFrame
     **/
    boolean isLoading();

    boolean isStopped();
  }

}
