/*
 * Describes an animation to load: its source mode, resource, optional fallback, sync flag,
 * listener and error handler. It converts into an AoAnimationServiceConfig by mapping each field
 * across. rect is a mutable property declared outside the constructor, so it takes no part in the
 * data-class equals, hashCode or copy(), and toServiceConfig reads it into bounds at call time.
 */
package com.bytedance.awemeopen.infra.base.anim.lottie

import android.animation.Animator
import android.graphics.Rect
import com.bytedance.awemeopen.servicesapi.ui.AoAnimationServiceConfig

/**
 *
 * 动图配置类
 *
 */
data class AoAnimConfig(
  val resMode: ResMode,
  val res: Any,
  val fallbackRes: Any? = null,
  val isSync: Boolean = false,
  val lifecycleListener: AnimLifecycleListener = AnimLifecycleListener.NO_OP,
  val onError: (Throwable) -> Unit = {},
) {
  companion object {
    /**
     * Shared instance with EMPTY mode and a placeholder Any resource. getDefault returns this same
     * object on every call, so setting rect on it is seen by every caller.
     */
    private val DEFAULT_CONFIG = AoAnimConfig(ResMode.EMPTY, Any())

    fun getDefault(): AoAnimConfig = DEFAULT_CONFIG
  }

  /**
   * 控制动图显示的位置
   */
  var rect: Rect? = null

  // Builds a new service config on each call and adapts the listener into the service's
  // LifecycleListener type instead of passing it directly.
  fun toServiceConfig(): AoAnimationServiceConfig = AoAnimationServiceConfig(
      resMode = resMode.toServiceMode(),
      res = res,
      fallbackRes = fallbackRes,
      isSync = isSync,
      lifecycleListener = lifecycleListener.toWrapperService(),
      onError = onError
  ).apply { bounds = rect }

  // Member extension whose six callbacks forward to the receiver via this@toWrapperService,
  // because a plain this would refer to the anonymous object itself.
  fun AnimLifecycleListener.toWrapperService() = object : AoAnimationServiceConfig.LifecycleListener {
    override fun onAnimationStart(animation: Animator) {
      this@toWrapperService.onAnimationStart(animation)
    }

    override fun onAnimationEnd(animation: Animator) {
      this@toWrapperService.onAnimationEnd(animation)
    }

    override fun onAnimationCancel(animation: Animator) {
      this@toWrapperService.onAnimationCancel(animation)
    }

    override fun onAnimationRepeat(animation: Animator) {
      this@toWrapperService.onAnimationRepeat(animation)
    }

    override fun onAnimationPause(animation: Animator) {
      this@toWrapperService.onAnimationPause(animation)
    }

    override fun onAnimationResume(animation: Animator) {
      this@toWrapperService.onAnimationResume(animation)
    }
  }

  enum class ResMode{
    URL,
    ASSET,
    RAW_RES,
    JSON_STREAM,
    JSON_STRING,
    ZIP_STREAM,
    EMPTY;

    /**
     * One-to-one mapping onto the service enum by name. The when is exhaustive, so any new
     * constant needs a branch here.
     */
    fun toServiceMode() = when (this) {
      URL -> AoAnimationServiceConfig.ResMode.URL
      ASSET -> AoAnimationServiceConfig.ResMode.ASSET
      RAW_RES -> AoAnimationServiceConfig.ResMode.RAW_RES
      JSON_STREAM -> AoAnimationServiceConfig.ResMode.JSON_STREAM
      JSON_STRING -> AoAnimationServiceConfig.ResMode.JSON_STRING
      ZIP_STREAM -> AoAnimationServiceConfig.ResMode.ZIP_STREAM
      EMPTY -> AoAnimationServiceConfig.ResMode.EMPTY
    }
  }

  // Combines Animator's start, end, cancel and repeat listener with its pause and resume listener
  // so one object serves both. The companion NO_OP does nothing in any callback and is the
  // constructor default.
  interface AnimLifecycleListener : Animator.AnimatorListener, Animator.AnimatorPauseListener{
    // 空实现的默认监听
    companion object NO_OP : AnimLifecycleListener {
      override fun onAnimationStart(animation: Animator) = Unit
      override fun onAnimationEnd(animation: Animator) = Unit
      override fun onAnimationCancel(animation: Animator) = Unit
      override fun onAnimationRepeat(animation: Animator) = Unit
      override fun onAnimationPause(animation: Animator) = Unit
      override fun onAnimationResume(animation: Animator) = Unit
    }
  }
}
