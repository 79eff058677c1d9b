/*
 * Builds the danmaku appearance for portrait and landscape playback from the danmaku settings and
 * caches each one in a static field. Each getter builds its config on the first call from the
 * current settings. After that it returns the same object, ignoring later contexts and settings,
 * until reset clears both caches. getSettings reads the danmaku settings from VideoSettings on
 * every call and falls back to a default DanmakuSettings when none are present, so building never
 * sees null settings.
 */
package com.garnomex.commonbiz.video.components.danmaku.config;

import android.content.Context;

import com.garnomex.commonbiz.danmaku.control.config.DanmakuAppearance;
import com.garnomex.commonbiz.danmaku.controller.config.DanmakuStyles;
import com.garnomex.commonbiz.settings.BcySettings;
import com.garnomex.lib.base.App;
import com.garnomex.commonbiz.video.components.danmaku.api.DanmakuSettings;
import com.garnomex.commonbiz.video.settings.VideoSettings;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class DanmakuConfigFactory {
    public static ChangeQuickRedirect quickRedirect;
    /**
     * Null until first requested, and null again after reset.
     */
    private static DanmakuAppearance portraitConfig;
    private static DanmakuAppearance landscapeConfig;
    private static final float baseScale = 1;
    private static final int maxLines = 2;
    private static final float lineSpacing = 3;
    private static final boolean strokeEnabled = false;
    /**
     * Portrait text scale before fontScale is applied; landscape uses baseScale 1 instead.
     */
    private static final float defaultScale = 1.0f * 0.8f;

    public static DanmakuAppearance getPortraitConfig(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, quickRedirect,
                true, 21088);
        if (proxy.isSupported) {
            return (DanmakuAppearance) proxy.result;
        }
        // The duration scale is the portrait ratio times 2.5, so default settings give 2.5. The
        // text scale is 0.8 times fontScale, so a font_scale of 1.25 gives 1.0.
        if (portraitConfig == null) {
            DanmakuSettings settings = getSettings();
            portraitConfig = createConfigBuilder(context)
                    .setMode(1)
                    .setDurationScale(settings.getPortraitDuration() * 2.5f)
                    .setTextScale(defaultScale * settings.getFontScale())
                    .setOverlapEnabled(false)
                    .setDebugEnabled(false)
                    .setFixedTopEnabled(false)
                    .setFixedBottomEnabled(false)
                    .setMaxPerScreen(settings.getPerScreenMax())
                    .setLineConfig(maxLines, lineSpacing)
                    .setStrokeEnabled(strokeEnabled)
                    .build();
        }
        return portraitConfig;
    }

    public static DanmakuAppearance getLandscapeConfig(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, quickRedirect,
                true, 21089);
        if (proxy.isSupported) {
            return (DanmakuAppearance) proxy.result;
        }
        // The duration scale is the landscape ratio times 3, which is 3.0 with default settings,
        // and the text scale is fontScale itself.
        if (landscapeConfig == null) {
            DanmakuSettings settings = getSettings();
            landscapeConfig = createConfigBuilder(context)
                    .setMode(1)
                    .setDurationScale(settings.getLandscapeDuration() * 3)
                    .setTextScale(baseScale * settings.getFontScale())
                    .setOverlapEnabled(false)
                    .setDebugEnabled(false)
                    .setFixedTopEnabled(false)
                    .setFixedBottomEnabled(false)
                    .setMaxPerScreen(settings.getPerScreenMax())
                    .setLineConfig(maxLines, lineSpacing)
                    .setStrokeEnabled(strokeEnabled)
                    .build();
        }
        return landscapeConfig;
    }

    /** The portrait config, the one a danmaku starts with. */
    public static DanmakuAppearance getConfig() {
        // Uses the application context from App, so it can be called without a Context.
        return getPortraitConfig(App.context());
    }

    /**
     * Settings changes reach these configs only after this call, since the getters otherwise
     * return the cached objects.
     */
    public static void reset() {
        portraitConfig = null;
        landscapeConfig = null;
    }

    public static DanmakuSettings getSettings() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 21091);
        if (proxy.isSupported) {
            return (DanmakuSettings) proxy.result;
        }

        // Read fresh on each call; one config build reads it twice, once in the getter and once in
        // createConfigBuilder.
        DanmakuSettings settings = BcySettings.get(VideoSettings.class).getDanmakuSettings();
        return settings == null ? new DanmakuSettings() : settings;
    }

    private static DanmakuAppearance.Builder createConfigBuilder(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, quickRedirect,
                true, 21090);
        if (proxy.isSupported) {
            return (DanmakuAppearance.Builder) proxy.result;
        }
        // The text style takes the default transparency, which getDefaultTransparent keeps above 0
        // by replacing non-positive values with 1.
        return new DanmakuAppearance.Builder()
                .setTextStyle(DanmakuStyles.createTextStyle(context, getSettings().getDefaultTransparent()));
    }
}
