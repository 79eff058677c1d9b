/*
 * Provides the default cache folder, a subfolder of the context cache directory named after the
 * VideoCache type, with strategy support switched off.
 */
package com.ss.android.ugc.aweme.video.preload.api.defaults

import android.content.Context

import com.ss.android.ugc.aweme.video.preload.IVideoPreloadManager
import com.ss.android.ugc.aweme.video.preload.api.IStorageManager

import java.io.File

object DefaultStorageManager: IStorageManager {
  /**
   * The strategy argument is ignored. With a null context the parent is null, and java.io.File
   * then treats the child name alone as a relative path.
   */
  override fun getCacheDir(context: Context?, strategy: IStorageManager.StorageStrategy?) =
    File(context?.cacheDir, IVideoPreloadManager.Type.VideoCache.getCacheDirName())

  override fun isStrategyEnabled() = false
}
