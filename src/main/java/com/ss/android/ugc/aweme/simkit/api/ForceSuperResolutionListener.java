package com.ss.android.ugc.aweme.simkit.api;

import com.ss.android.ugc.playerkit.simapicommon.model.SimVideoUrlModel;

/**
 * Every hook returns false unless overridden, so by default super resolution is neither forced on
 * nor forced off.
 */
public interface ForceSuperResolutionListener {

  /**
   * 是否强制开启超分.
   *
   * @param videoId videoId
   * @return 是否开启
   */
  default boolean isForceSr(String videoId) {
    return false;
  }

  /**
   * 是否强制关闭超分.
   *
   * @param simVideoUrlModel 播放地址信息
   * @return 是否关闭
   */
  default boolean forceCloseSr(SimVideoUrlModel simVideoUrlModel) {
    return false;
  }

  /**
   * 是否在开屏广告时开启超分
   *
   * @param simVideoUrlModel 播放地址信息
   * @return 是否开启
   */
  default boolean enableSplashAdSr(SimVideoUrlModel simVideoUrlModel) {
    return false;
  }
}
