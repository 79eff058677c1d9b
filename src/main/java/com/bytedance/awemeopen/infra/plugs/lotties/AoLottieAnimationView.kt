/*
 * Shows one Lottie animation in an image view and loads its data as the config describes, either
 * synchronously or through a Lottie task. Assigning config picks the resource and calls
 * loadComposition, which either sets composition directly or assigns compositionTask. That task's
 * listeners then set composition or report errors. Setting composition installs the shared
 * LottieDrawable and scales it to the configured bounds. On any failure the fallback image or URL
 * from the config is shown in place of the animation, and the error goes to the config's onError.
 */
package com.bytedance.awemeopen.infra.plugs.lotties

import android.content.Context
import android.text.TextUtils
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieResult
import com.airbnb.lottie.LottieTask
import com.bytedance.awemeopen.servicesapi.image.AoImageService
import com.bytedance.awemeopen.servicesapi.image.ImageCallback
import com.bytedance.awemeopen.servicesapi.image.ImageRequest
import com.bytedance.awemeopen.servicesapi.ui.AnimationView
import com.bytedance.awemeopen.servicesapi.ui.AoAnimationServiceConfig
import com.bytedance.bdp.bdpbase.manager.BdpManager
import java.io.InputStream
import java.util.zip.ZipInputStream
import kotlin.math.min

class AoLottieAnimationView
constructor(context: Context, config: AoAnimationServiceConfig) : AnimationView(context) {

  // Holds the fallback from the latest config: an Int is used as a drawable resource id, and a
  // non-empty String as an image URL. Any other value, or null, shows nothing.
  var fallbackRes: Any? = null
  // The one drawable reused for every composition, so repeat, scale and listener settings survive
  // reloads.
  private val lottieDrawable: LottieDrawable = LottieDrawable()

  // Kept as a field so the same instance can be passed to removeListener when the task is
  // replaced.
  private val compositionListener: Function1<LottieComposition, Unit> = { composition = it }

  // Reports to this.config at the time of the failure.
  private val errorListener: Function1<Throwable, Unit> = {
    showFallbackRes()
    this.config.onError.invoke(it)
  }

  // Detaches the listeners from the previous task before attaching them to the new one.
  var compositionTask: LottieTask<LottieComposition>? = null
    set(value) {
      // Clears the drawable at once, so the old animation is not shown while the new task is
      // pending.
      composition = null
      field?.also {
        it.removeListener(compositionListener)
        it.removeFailureListener(errorListener)
      }
      // Setting null just detaches the old task; the chained addFailureListener registers on the
      // task that addListener returns.
      field =
          value?.let {
            it.addListener(compositionListener)
                ?.addFailureListener(errorListener)
          }
    }

  var composition: LottieComposition? = null
    set(value) {
      field = value
      if (value != null) {
        lottieDrawable.setCallback(this)
        lottieDrawable.setComposition(value)
        // Puts the drawable back in case a fallback image replaced it.
        setImageDrawable(lottieDrawable)
        // Scales the animation down so that it fits into the configured bounds.
        config.bounds?.apply {
          var scale = 1.0f
          // Scale starts at 1 and only shrinks, never enlarging the animation. For example, bounds
          // of 100x300 and a composition of 200x200 give min(1, 0.5) = 0.5 for width, then
          // min(0.5, 1.5) = 0.5. A zero size on either side skips that axis.
          if (value.bounds.width() > 0f && width() > 0) {
            scale = min(1.0f, width() / value.bounds.width().toFloat())
          }
          if (value.bounds.height() > 0f && height() > 0) {
            scale = min(scale, height() / value.bounds.height().toFloat())
          }
          lottieDrawable.setScale(scale)
        }
      } else {
        // A null value, such as a failed sync load, empties the drawable but keeps it attached.
        lottieDrawable.clearComposition()
      }
    }

  override var repeatCount: Int = 0
    set(value) {
      field = value
      lottieDrawable.setRepeatCount(value)
    }

  override var repeatMode: Int = 1
    set(value) {
      field = value
      lottieDrawable.setRepeatMode(value)
    }

  override var config: AoAnimationServiceConfig = AoAnimationServiceConfig.default
    set(value) {
      // Updated before any loading, so a fallback shown while this config loads comes from the new
      // config.
      fallbackRes = value.fallbackRes
      // Replaces rather than adds, so only the latest config's lifecycle listener gets animator
      // events.
      lottieDrawable.removeAllAnimatorListeners()
      lottieDrawable.addAnimatorListener(value.lifecycleListener)
      // With an unchanged mode, the data is reloaded only when res differs. For example, ASSET
      // "a.json" set twice loads once. A change of mode always reloads, and moving into EMPTY from
      // another mode reaches loadComposition, which does nothing for EMPTY.
      if (value.resMode == field.resMode) {
        when (value.resMode) {
          AoAnimationServiceConfig.ResMode.URL,
          AoAnimationServiceConfig.ResMode.ASSET,
          AoAnimationServiceConfig.ResMode.JSON_STRING -> {
            // These casts require res to be a String for these modes and an Int for RAW_RES,
            // otherwise a ClassCastException is thrown.
            if (value.res as String != field.res as String) {
              loadComposition(value)
            }
          }
          AoAnimationServiceConfig.ResMode.RAW_RES -> {
            if (value.res as Int != field.res as Int) {
              loadComposition(value)
            }
          }
          AoAnimationServiceConfig.ResMode.JSON_STREAM,
          AoAnimationServiceConfig.ResMode.ZIP_STREAM -> {
            // Stream resources are compared with equals, so passing the same stream object again
            // does not reload.
            if (value.res != field.res) {
              loadComposition(value)
            }
          }
          AoAnimationServiceConfig.ResMode.EMPTY -> {
            showFallbackRes()
          }
        }
      } else {
        loadComposition(value)
      }
      // Stored last, so the comparisons above read the previous config and loadComposition gets
      // the new one as a parameter.
      field = value
    }

  init {
    // The drawable is installed first so the view draws it even before any composition arrives.
    this.setImageDrawable(lottieDrawable)
    // Goes through the setter and is compared against the default config, so a constructor config
    // that matches the default in mode and res loads nothing.
    this.config = config
  }

  private fun showFallbackRes() {
    fallbackRes?.let {
      when (it) {
        is Int -> setImageResource(it)
        is String ->
            if (!TextUtils.isEmpty(it)) {
              // The image service draws the image straight into this view, replacing the Lottie
              // drawable until a later composition puts it back.
              BdpManager.getInstance()
                  .getService(AoImageService::class.java)
                  .display(
                      context,
                      ImageRequest().apply {
                        url = it
                        callback = ImageLoadListener()
                        targetView = this@AoLottieAnimationView
                      })
            }
      }
    }
  }

  // The config being loaded is not yet this.config inside its setter, so its own onError is called.
  private fun applySyncResult(config: AoAnimationServiceConfig, result: LottieResult<LottieComposition>) {
    // A failed result has a null value, which also clears the previous composition before the
    // fallback is shown.
    composition = result.value
    result.exception?.let {
      showFallbackRes()
      config.onError.invoke(it)
    }
  }

  // Each mode has a sync branch that sets composition before returning, and an async branch that
  // goes through the compositionTask setter. Exceptions thrown by the sync factories go to
  // errorListener, while failures returned inside a LottieResult go to applySyncResult.
  private fun loadComposition(config: AoAnimationServiceConfig) {
    when (config.resMode) {
      AoAnimationServiceConfig.ResMode.EMPTY -> {}
      AoAnimationServiceConfig.ResMode.URL -> {
        if (config.isSync) {
          try {
            applySyncResult(config, LottieCompositionFactory.fromUrlSync(context, config.res as String))
          } catch (e: Exception) {
            errorListener.invoke(e)
          }
        } else {
          // The listeners attached in the compositionTask setter handle both the loaded
          // composition and the error.
          compositionTask = LottieCompositionFactory.fromUrl(context, config.res as String)
        }
      }
      AoAnimationServiceConfig.ResMode.ASSET -> {
        if (config.isSync) {
          try {
            applySyncResult(config, LottieCompositionFactory.fromAssetSync(context, config.res as String))
          } catch (e: Exception) {
            errorListener.invoke(e)
          }
        } else {
          compositionTask = LottieCompositionFactory.fromAsset(context, config.res as String)
        }
      }
      AoAnimationServiceConfig.ResMode.RAW_RES -> {
        if (config.isSync) {
          try {
            applySyncResult(config, LottieCompositionFactory.fromRawResSync(context, config.res as Int))
          } catch (e: Exception) {
            errorListener.invoke(e)
          }
        } else {
          compositionTask = LottieCompositionFactory.fromRawRes(context, config.res as Int)
        }
      }
      AoAnimationServiceConfig.ResMode.JSON_STREAM -> {
        if (config.isSync) {
          try {
            // res.toString() serves as the cache key, since a stream has no name of its own.
            applySyncResult(
                config,
                LottieCompositionFactory.fromJsonInputStreamSync(
                    config.res as InputStream,
                    config.res.toString()
                ))
          } catch (e: Exception) {
            errorListener.invoke(e)
          }
        } else {
          compositionTask =
              LottieCompositionFactory.fromJsonInputStream(
                  config.res as InputStream,
                  config.res.toString()
              )
        }
      }
      AoAnimationServiceConfig.ResMode.JSON_STRING -> {
        if (config.isSync) {
          try {
            applySyncResult(
                config,
                LottieCompositionFactory.fromJsonStringSync(config.res as String, config.res.toString()))
          } catch (e: Exception) {
            errorListener.invoke(e)
          }
        } else {
          compositionTask =
              LottieCompositionFactory.fromJsonString(config.res as String, config.res.toString())
        }
      }
      AoAnimationServiceConfig.ResMode.ZIP_STREAM -> {
        if (config.isSync) {
          try {
            applySyncResult(
                config,
                LottieCompositionFactory.fromZipStreamSync(
                    config.res as ZipInputStream,
                    config.res.toString()
                ))
          } catch (e: Exception) {
            errorListener.invoke(e)
          }
        } else {
          compositionTask =
              LottieCompositionFactory.fromZipStream(config.res as ZipInputStream, config.res.toString())
        }
      }
    }
  }

  override fun pauseAnimation() {
    lottieDrawable.pauseAnimation()
  }

  override fun resumeAnimation() {
    lottieDrawable.resumeAnimation()
  }

  override fun isRunning(): Boolean {
    return lottieDrawable.isRunning
  }

  override fun start() {
    lottieDrawable.start()
  }

  override fun stop() {
    lottieDrawable.stop()
  }

  companion object {
    private val TAG = "BdpAnimationViewImpl"
  }

  // Both callbacks are empty, so the result of a fallback image load is ignored.
  class ImageLoadListener : ImageCallback {
    override fun onSuccess() {
    }

    override fun onFailure(e: Exception) {
    }
  }
}
