/*
 * Fluent builder for FeedPageConfig with the same defaults as that class: full screen on, back
 * button shown, page status control not ignored, and the ids and follow extra null. Each with-call
 * overwrites one stored value and returns this, so calls chain in any order and the last call
 * wins. build copies everything into a new config.
 */
package com.bytedance.awemeopen.export.api.pageconfig.recfeed

import android.content.res.Resources
import android.util.TypedValue
import com.bytedance.awemeopen.export.api.pageconfig.feedhome.FeedFollowExtra
import kotlin.math.roundToInt

/**
 * @desc:
 * 默认 full screen 沉浸式的
 */
class FeedPageConfigBuilder {
 companion object{
     const val CONFIG_KEY = "FEED_PAGE_CONFIG_CONFIG_KEY"
     fun createBuilder(): FeedPageConfigBuilder {
         return FeedPageConfigBuilder()
     }
 }

 private var fullScreen: Boolean = true
 /**
  * 34dp converted with the system display metrics rather than an activity's; at density 3.0 that
  * is 102 px.
  */
 private var bottomMarginPxIfNotFullScreen: Int = TypedValue.applyDimension(
  TypedValue.COMPLEX_UNIT_DIP, 34f, Resources.getSystem().displayMetrics
 ).roundToInt()
 private var topAid: String? = null
 private var showBackButton: Boolean = true
 private var ignorePageStatusControl: Boolean = false
 private var feedFollowExtra: FeedFollowExtra? = null
 private var liveRoomId: String? = null

 fun withFullScreen(fullScreen: Boolean): FeedPageConfigBuilder {
  this.fullScreen = fullScreen
  return this
 }

 fun withBottomMarginPxIfNotFullScreen(bottomMarginPxIfNotFullScreen: Int): FeedPageConfigBuilder {
  this.bottomMarginPxIfNotFullScreen = bottomMarginPxIfNotFullScreen
  return this
 }

 /**
  * Stores the id in topAid, which build copies into the config's enterAid.
  */
 fun withEnterAid(topAid: String?): FeedPageConfigBuilder {
  this.topAid = topAid
  return this
 }

 fun withShowBackButton(showBackButton: Boolean): FeedPageConfigBuilder {
  this.showBackButton = showBackButton
  return this
 }

 fun withIgnorePageStatusControl(ignorePageStatusControl: Boolean): FeedPageConfigBuilder{
  this.ignorePageStatusControl = ignorePageStatusControl
  return this
 }

 fun withEnterLiveRoomId(liveRoomId: String?): FeedPageConfigBuilder {
  this.liveRoomId = liveRoomId
  return this
 }

 fun withFeedFollowExtra(followExtra: FeedFollowExtra?): FeedPageConfigBuilder {
  this.feedFollowExtra = followExtra
  return this
 }

 /**
  * Returns a fresh config on each call, so later with-calls do not change configs that were
  * already built.
  */
 fun build(): FeedPageConfig {
  val config = FeedPageConfig()
  config.fullScreen = fullScreen
  config.bottomMarginPxIfNotFullScreen = bottomMarginPxIfNotFullScreen
  config.enterAid = topAid
  config.showBackButton = showBackButton
  config.ignorePageStatusControl = ignorePageStatusControl
  config.liveRoomId = liveRoomId
  config.feedFollowExtra = feedFollowExtra
  return config
 }

}
