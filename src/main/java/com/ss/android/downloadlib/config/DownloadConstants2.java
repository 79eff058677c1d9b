package com.ss.android.downloadlib.config;

public class DownloadConstants2 {
  /**
   * Interface fields are implicitly public static final compile-time constants.
   */
  public interface DeepLink {
    /**
     * Deep link 打开 App 时使用的标识
     */
    String DEEPLINK_APP_OPEN = "ad_download_deeplink_app_open";
  }
}
