/*
 * Supplies the default configuration that AosExtConfig falls back on when the host registers no
 * AosConfigService. It reports the feature as enabled and in debug mode, and startService and
 * openScheme do nothing. Each getter builds a new object on every call. PendantViewFactory builds
 * a small labelled card view and logs playback events. AutoPlayConfig keeps only the auto-play
 * switch, in preferences, and returns fixed values for everything else. There are no limits and no
 * share panel, so AosExtConfig hands those nulls on to its callers.
 */
package com.bytedance.awemeopen.apps.framework

import android.app.Activity
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import com.bytedance.awemeopen.export.api.AosConfigService
import com.bytedance.awemeopen.export.api.limits.LimitsConfig
import com.bytedance.awemeopen.export.api.playback.PlaybackConfig
import com.bytedance.awemeopen.export.api.follow.AosFollowConfig
import com.bytedance.awemeopen.export.api.listener.ExtPlaybackListener
import com.bytedance.awemeopen.export.api.playback2.CardPlaybackCallback
import com.bytedance.awemeopen.export.api.pagetransition.AosPageTransition
import com.bytedance.awemeopen.export.api.share.ISharePanel
import com.bytedance.awemeopen.infra.base.b.StorageProvider
import com.bytedance.awemeopen.infra.base.c.AppLogger
import kotlin.math.roundToInt

class AosConfigServiceDefaultImpl : AosConfigService {

 override fun isEnabled(): Boolean = true

 override fun isDebugMode(): Boolean = true

 override fun startService() {
 }

 override fun openScheme(activity: Activity, schema: String) {

 }



 /**
  * The factory holds no state, so creating a new one on each call is harmless.
  */
 override fun getAosConfig(): CardPlaybackCallback {
  return PendantViewFactory()
 }

 override fun getPageTransition(): AosPageTransition {
  return AosPageTransition()
 }

 override fun getPlaybackConfig(): PlaybackConfig {
  return AutoPlayConfig()
 }

 override fun getDisplayConfig(): AosFollowConfig {
  return AosFollowConfig()
 }

 override fun getCollectConfigRaw(): ExtPlaybackListener {
  return NoOpTracer()
 }

 override fun getLimitsConfig(): LimitsConfig? {
  return null
 }

 override fun getSharePanel(): ISharePanel? {
  return null
 }

 class NoOpTracer : ExtPlaybackListener {

  override fun onStart() {
  }

  override fun onEnd() {
  }

  override fun onTrack(tag: String) {
  }
 }

 class PendantViewFactory : CardPlaybackCallback {

  /**
   * One listener object is shared by every card view, and it only logs the click.
   */
  object PendantClickListener : View.OnClickListener {
   override fun onClick(v: View?) {
    AppLogger.logInfo("IPendant", "OnClickListener")
   }
  }

  /**
   * lifecycleOwner is unused, and the view is not added to viewGroup, which only supplies the
   * context. The 40dp sides are converted with the system display metrics, not the context's. At
   * density 2.0, for example, each side becomes 80 px after roundToInt.
   */
  private fun createPendantView(viewGroup: ViewGroup, lifecycleOwner: LifecycleOwner): View {
   val textView = TextView(viewGroup.context).apply {
    setBackgroundColor(Color.parseColor("#66000000"))
   }
   textView.setOnClickListener(PendantClickListener)
   val layoutParams = ViewGroup.LayoutParams(
    TypedValue.applyDimension(
     TypedValue.COMPLEX_UNIT_DIP,
     40f,
     Resources.getSystem().displayMetrics
    ).roundToInt(),
    TypedValue.applyDimension(
     TypedValue.COMPLEX_UNIT_DIP,
     40f,
     Resources.getSystem().displayMetrics
    ).roundToInt()
   )
   textView.layoutParams = layoutParams
   textView.text = "G"
   textView.gravity = Gravity.CENTER
   // The text size is in sp, so it follows the font scale, while the box size in dp does not.
   textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
   return textView
  }

  override fun createCardView(viewGroup: ViewGroup, lifecycleOwner: LifecycleOwner): View {
   return createPendantView(viewGroup, lifecycleOwner)
  }

  /**
   * These callbacks only log, under the tag "IPendant", the group id and the progress, which may
   * be null.
   */
  override fun onPlayStart(groupId: String) {
   AppLogger.logInfo("IPendant", "onVideoPause  $groupId")
  }

  override fun onPlayEnd(groupId: String) {
   AppLogger.logInfo("IPendant", "onVideoSelect  $groupId")
  }

  override fun onPlayProgress(groupId: String, progress: Int?) {
   AppLogger.logInfo("IPendant", "onVideoPlay  $groupId  $progress")
  }


  override fun onPlayPause(groupId: String) {
   AppLogger.logInfo("IPendant", "onPlayCompleted  $groupId")
  }

  /**
   * The factory keeps no view references, so nothing needs releasing here.
   */
  override fun onShow() {

  }

  override fun onHide() {

  }

  override fun onDestroy() {

  }
 }

 class AutoPlayConfig : PlaybackConfig {

  /**
   * The preference is read on every call, so a change made by setAutoPlay shows up at once. When
   * the key has never been written, the result is true.
   */
  override fun isAutoPlay(): Boolean {
   val pref = StorageProvider.getPreferences(name = "recommend_feed_autoplay_config")
   return pref.getBoolean("state", true)
  }

  override fun setAutoPlay(enable: Boolean) {
   val pref = StorageProvider.getPreferences(name = "recommend_feed_autoplay_config")
   // apply() updates the in-memory preferences at once and writes to disk in the background.
   pref.edit().putBoolean("state", enable).apply()
  }

  /**
   * These values are fixed and cannot be changed at runtime.
   */
  override fun getBufferSize(): Int {
   return 5
  }

  override fun isLooping(): Boolean {
   return true
  }

  override fun getTimeoutMillis(): Long {
   return 6000L
  }

  override fun isMuted(): Boolean {
   return false
  }

  override fun isPrefetchEnabled(): Boolean {
   return true
  }
 }

}
