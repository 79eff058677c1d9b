/*
 * Adapts Lottie's composition factory to the animation service interface: it builds views, hands
 * out players, and loads animations from assets, raw resources, JSON streams, JSON strings and zip
 * streams. The load methods block the caller, then wrap a parsed composition in
 * CompositionWrapper, or return null when Lottie gives no value. The build methods return at once,
 * wrapping the pending Lottie task in LottieTaskWrapper so callers can attach their own listeners.
 * No state is kept between calls.
 */
package com.bytedance.awemeopen.infra.plugs.lotties

import android.content.Context
import com.airbnb.lottie.LottieCompositionFactory
import com.bytedance.awemeopen.servicesapi.ui.AnimationInfo
import com.bytedance.awemeopen.servicesapi.ui.AnimationPlayer
import com.bytedance.awemeopen.servicesapi.ui.AnimationTask
import com.bytedance.awemeopen.servicesapi.ui.AnimationView
import com.bytedance.awemeopen.servicesapi.ui.AoAnimationService
import com.bytedance.awemeopen.servicesapi.ui.AoAnimationServiceConfig
import java.io.InputStream
import java.util.zip.ZipInputStream

class AoAnimationServiceImpl : AoAnimationService {

  /**
   * Each call makes a separate view that loads its own resource from the given config.
   */
  override fun createView(context: Context, config: AoAnimationServiceConfig): AnimationView {
    return AoLottieAnimationView(context, config)
  }

  /**
   * The getter makes a new LottieAnimationWrapper on every read, so two reads never share one
   * player.
   */
  override val animationPlayer: AnimationPlayer
    get() = LottieAnimationWrapper()

  /**
   * A failed load leaves result.value null and its exception is dropped, so callers see only null;
   * the run block returns the wrapper from the function itself, and the elvis branch runs only
   * when composition is null.
   */
  override fun loadFromAsset(context: Context, res: String): AnimationInfo? {
    val result = LottieCompositionFactory.fromAssetSync(context, res)
    val composition = result.value
    composition?.run {
      return CompositionWrapper(composition)
    } ?: return null
  }

  override fun loadFromFile(context: Context, res: String): AnimationInfo? {
    val result = LottieCompositionFactory.fromAssetSync(context, res)
    val composition = result.value
    composition?.run {
      return CompositionWrapper(composition)
    } ?: return null
  }

  override fun loadFromRawRes(context: Context, resId: Int): AnimationInfo? {
    val result = LottieCompositionFactory.fromRawResSync(context, resId)
    val composition = result.value
    composition?.run {
      return CompositionWrapper(composition)
    } ?: return null
  }

  /**
   * res is passed as Lottie's cache key for the stream.
   */
  override fun loadFromStream(stream: InputStream, res: String): AnimationInfo? {
    val result = LottieCompositionFactory.fromJsonInputStreamSync(stream, res)
    val composition = result.value
    composition?.run {
      return CompositionWrapper(composition)
    } ?: return null
  }

  override fun loadFromUrl(url: String, res: String): AnimationInfo? {
    val result = LottieCompositionFactory.fromJsonStringSync(url, res)
    val composition = result.value
    composition?.run {
      return CompositionWrapper(composition)
    } ?: return null
  }

  /**
   * The zip stream is read by Lottie, which looks inside the archive for the animation JSON; res
   * is the cache key.
   */
  override fun loadFromZipStream(zipStream: ZipInputStream, res: String): AnimationInfo? {
    val result = LottieCompositionFactory.fromZipStreamSync(zipStream, res)
    val composition = result.value
    composition?.run {
      return CompositionWrapper(composition)
    } ?: return null
  }

  /**
   * Returns before parsing finishes; the result or failure reaches whoever listens on the returned
   * task.
   */
  override fun buildFromAsset(context: Context, res: String): AnimationTask {
    return LottieTaskWrapper(LottieCompositionFactory.fromAsset(context, res))
  }

  override fun buildFromFile(context: Context, res: String): AnimationTask {
    return LottieTaskWrapper(LottieCompositionFactory.fromAsset(context, res))
  }

  override fun buildFromRawRes(context: Context, resId: Int): AnimationTask {
    return LottieTaskWrapper(LottieCompositionFactory.fromRawRes(context, resId))
  }

  override fun buildFromStream(stream: InputStream, res: String): AnimationTask {
    return LottieTaskWrapper(LottieCompositionFactory.fromJsonInputStream(stream, res))
  }

  override fun buildFromUrl(url: String, res: String): AnimationTask {
    return LottieTaskWrapper(LottieCompositionFactory.fromJsonString(url, res))
  }

  override fun buildFromZipStream(zipStream: ZipInputStream, res: String): AnimationTask {
    return LottieTaskWrapper(LottieCompositionFactory.fromZipStream(zipStream, res))
  }
}
