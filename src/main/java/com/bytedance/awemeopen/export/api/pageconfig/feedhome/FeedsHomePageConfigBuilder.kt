/*
 * Fluent builder that gathers feed home page settings and copies them into a new
 * FeedsHomePageConfig. Instances come only from newBuilder, because the constructor is private.
 * Each with method stores one value and returns the same builder, so calls can be chained in any
 * order before build. Defaults match those of FeedsHomePageConfig, including the 34 dp and 16 dp
 * margins converted to pixels.
 */
package com.bytedance.awemeopen.export.api.pageconfig.feedhome

import android.content.res.Resources
import android.util.TypedValue
import org.json.JSONObject
import kotlin.math.roundToInt

class FeedsHomePageConfigBuilder private constructor() {

    /* 是否为全屏沉浸模式 */
    private var fullScreen = true

    /* 非全屏状态下的底部预留距离 */
    private var bottomMarginPxIfNotFullScreen =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            34f,
            Resources.getSystem().displayMetrics
        ).roundToInt()

    /* 设置进入feeds页的enterAid */
    private var enterAid: String? = null

    /* 是否显示左上角的返回箭头 */
    private var showBackButton = true

    /* 外部事件参数 */
    private var extraEventParams = JSONObject()

    /* 是否不处理内容页生命周期 */
    private var ignorePageStatusControl = false

    /* 已经进入直播间 roomId */
    private var liveRoomId: String? = null

    /* feed页面内的trigger参数 */
    private var feedFollowExtra: FeedFollowExtra? = null

    /* 卡片页面内的trigger参数 */
    private var profileFollowExtra: ProfileFollowExtra? = null

    /**
     * Defaults to 16 dp in pixels, for example 48 px at density 3.0, unless replaced through
     * withBottomMarginProfileRecentSee.
     */
    private var bottomMarginProfileRecentSee = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        16f,
        Resources.getSystem().displayMetrics
    ).roundToInt()

    companion object {
        fun newBuilder() = FeedsHomePageConfigBuilder()
    }

    fun withFullScreen(fullScreen: Boolean): FeedsHomePageConfigBuilder {
        this.fullScreen = fullScreen
        return this
    }

    /**
     * The value is stored as pixels exactly as given, with no dp conversion here, so a caller
     * working in dp must convert it first.
     */
    fun withBottomMarginPxIfNotFullScreen(bottomMarginPxIfNotFullScreen: Int): FeedsHomePageConfigBuilder {
        this.bottomMarginPxIfNotFullScreen = bottomMarginPxIfNotFullScreen
        return this
    }

    /**
     * The parameter named topAid is stored as enterAid, and passing null clears any earlier value.
     */
    fun withEnterAid(topAid: String?): FeedsHomePageConfigBuilder {
        this.enterAid = topAid
        return this
    }

    /**
     * The object is kept by reference, not copied, so later changes the caller makes to it show up
     * in every config built from this builder, including ones already built.
     */
    fun withExtraEventParams(extraEvent: JSONObject): FeedsHomePageConfigBuilder {
        this.extraEventParams = extraEvent
        return this
    }

    fun withShowBackButton(showBackButton: Boolean): FeedsHomePageConfigBuilder {
        this.showBackButton = showBackButton
        return this
    }

    fun withIgnorePageStatusControl(ignorePageStatusControl: Boolean): FeedsHomePageConfigBuilder {
        this.ignorePageStatusControl = ignorePageStatusControl
        return this
    }

    fun withEnterLiveRoomId(liveRoomId: String?): FeedsHomePageConfigBuilder {
        this.liveRoomId = liveRoomId
        return this
    }

    /**
     * Like the JSON params, the extra object is handed to the built config by reference, and null
     * clears an earlier value.
     */
    fun withFeedFollowExtra(followExtra: FeedFollowExtra?): FeedsHomePageConfigBuilder {
        this.feedFollowExtra = followExtra
        return this

    }

    fun withProfileFollowExtra(followExtra: ProfileFollowExtra?): FeedsHomePageConfigBuilder {
        this.profileFollowExtra = followExtra
        return this
    }

    fun withBottomMarginProfileRecentSee(bottomMarginProfileRecentSee: Int): FeedsHomePageConfigBuilder {
        this.bottomMarginProfileRecentSee = bottomMarginProfileRecentSee
        return this
    }

    /**
     * Each call creates a fresh config from the builder's current values, so one builder can
     * produce several configs. Later with calls do not change configs already built, except
     * through the shared JSON and extra objects.
     */
    fun build() = FeedsHomePageConfig().also {
        it.fullScreen = this.fullScreen
        it.bottomMarginPxIfNotFullScreen = this.bottomMarginPxIfNotFullScreen
        it.enterAid = this.enterAid
        it.showBackButton = this.showBackButton
        it.ignorePageStatusControl = this.ignorePageStatusControl
        it.liveRoomId = this.liveRoomId
        it.extraEventParams = this.extraEventParams
        it.feedFollowExtra = this.feedFollowExtra
        it.profileFollowExtra = this.profileFollowExtra
        it.bottomMarginProfileRecentSee = this.bottomMarginProfileRecentSee
    }
}
