/*
 * Server-provided danmaku settings that Gson reads through the SerializedName keys, with the field
 * initializers as defaults for absent keys. Most getters return the field unchanged. The digg
 * color is parsed to a color int with a fallback, the two durations are returned as ratios to
 * their defaults, and a non-positive transparency is replaced by 1.
 */
package com.garnomex.commonbiz.video.components.danmaku.api;

import android.graphics.Color;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;
import com.google.gson.annotations.SerializedName;

public class DanmakuSettings {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * The default durations are also the divisors in getLandscapeDuration and getPortraitDuration,
     * so an unset duration gives a ratio of 1.
     */
    private static final int DEFAULT_PORTRAIT_DURATION = 10;
    private static final int DEFAULT_LANDSCAPE_DURATION = 20;

    /*详情页默认是否自动播放*/
    @SerializedName("detail_auto_play")
    private boolean detailAutoPlay = true;
    /*弹幕点赞颜色*/
    @SerializedName("digg_color")
    private String diggColor = "#FA4B8B";

    /*字体缩放比例 */
    @SerializedName("font_scale")
    private float fontScale = 1.0f;

    /*弹幕高度占比 */
    @SerializedName("height_percent")
    private float heightPercent = 0.8f;

    /*横屏消失时间 */
    @SerializedName("landscape_duration")
    private int landscapeDuration = DEFAULT_LANDSCAPE_DURATION;

    /*竖屏消失时间 */
    @SerializedName("portrait_duration")
    private int portraitDuration = DEFAULT_PORTRAIT_DURATION;

    /*列表默认是否自动播放*/
    @SerializedName("list_auto_play")
    private boolean listAutoPlay = true;

    /*每屏最多展示多少条弹幕 */
    @SerializedName("per_screen_max")
    private int perScreenMax = 50;

    /*默认弹幕透明度 */
    @SerializedName("default_transparent")
    private float defaultTransparent = 1.0f;

    /*同步评论*/
    @SerializedName("reply_sync_danmaku")
    private boolean replySyncDanmaku = true;

    public boolean isDetailAutoPlay() {
        return detailAutoPlay;
    }

    public void setDetailAutoPlay(boolean detailAutoPlay) {
        this.detailAutoPlay = detailAutoPlay;
    }

    public int getDiggColor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, quickRedirect, false,
                21083);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Color.parseColor throws IllegalArgumentException for a string it does not recognise; the
        // fallback is the same value as the field default.
        try {
            return Color.parseColor(diggColor);
        } catch (IllegalArgumentException e) {
            return Color.parseColor("#FA4B8B");
        }
    }

    public void setDiggColor(String diggColor) {
        this.diggColor = diggColor;
    }

    public float getFontScale() {
        return fontScale;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public float getHeightPercent() {
        return heightPercent;
    }

    public void setHeightPercent(float heightPercent) {
        this.heightPercent = heightPercent;
    }

    /**
     * A landscape_duration of 30 gives 30 / 20 = 1.5; DanmakuConfigFactory multiplies this by 3
     * for the landscape duration scale.
     */
    public float getLandscapeDuration() {
        return landscapeDuration / (float) DEFAULT_LANDSCAPE_DURATION;
    }

    public void setLandscapeDuration(int landscapeDuration) {
        this.landscapeDuration = landscapeDuration;
    }

    /**
     * A portrait_duration of 5 gives 5 / 10 = 0.5, and a value of 0 gives 0.
     */
    public float getPortraitDuration() {
        return portraitDuration / (float) DEFAULT_PORTRAIT_DURATION;
    }

    public void setPortraitDuration(int portraitDuration) {
        this.portraitDuration = portraitDuration;
    }

    public boolean isListAutoPlay() {
        return listAutoPlay;
    }

    public void setListAutoPlay(boolean listAutoPlay) {
        this.listAutoPlay = listAutoPlay;
    }

    public int getPerScreenMax() {
        return perScreenMax;
    }

    public void setPerScreenMax(int perScreenMax) {
        this.perScreenMax = perScreenMax;
    }

    public float getDefaultTransparent() {
        // Zero or negative values give 1.0; values above 1 pass through unchanged.
        return defaultTransparent <= 0 ? 1.0f : defaultTransparent;
    }

    public boolean isReplySyncDanmaku() {
        return replySyncDanmaku;
    }

    public void setReplySyncDanmaku(boolean replySyncDanmaku) {
        this.replySyncDanmaku = replySyncDanmaku;
    }
}
