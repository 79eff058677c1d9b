/*
 * Reads theme values from an Integer map keyed by ThemeConfig's KEY_ constants and falls back to a
 * built-in default for each missing key. Page mode is separate mutable state that the map does not
 * touch, and both drawable getters return null.
 */
package com.ss.android.bytedcert.c;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class DefaultThemeConfig implements ThemeConfig {
    /**
     * Starts at 0 and changes only through setPageMode.
     */
    protected int pageMode = 0;
    /**
     * The caller's map is kept as given, not copied, so later changes to it show through here. A
     * null map becomes an empty one, so every getter returns its default.
     */
    private final Map<String, Integer> config;

    public DefaultThemeConfig(Map<String, Integer> config) {
        if (config == null) {
            this.config = new HashMap<>();
        } else {
            this.config = config;
        }
    }

    public DefaultThemeConfig() {
        this(null);
    }

    @Override
    public int getProgressColor() {
        // When the key is absent, the default is the opaque colour RGB(42, 144, 215).
        return config.get(KEY_PROGRESS_COLOR) != null ? config.get(KEY_PROGRESS_COLOR) : Color.rgb(42, 144, 215);
    }

    @Override
    public int getProgressBgColor() {
        return config.get(KEY_PROGRESS_BG_COLOR) != null ? config.get(KEY_PROGRESS_BG_COLOR) : Color.LTGRAY;
    }

    @Override
    public float getProgressWidth() {
        // The stored Integer widens to float, so a PROGRESS_WIDTH of 8 gives 8.0f. An absent key
        // gives -1, and the gap and text size getters work the same way.
        return config.get(KEY_PROGRESS_WIDTH) != null ? config.get(KEY_PROGRESS_WIDTH) : -1;
    }

    @Override
    public float getProgressGap() {
        return config.get(KEY_PROGRESS_GAP) != null ? config.get(KEY_PROGRESS_GAP) : -1;
    }

    @Override
    public int getScreenColor() {
        return config.get(KEY_SCREEN_COLOR) != null ? config.get(KEY_SCREEN_COLOR) : Color.WHITE;
    }

    @Override
    public int getTextColor() {
        return config.get(KEY_TEXT_COLOR) != null ? config.get(KEY_TEXT_COLOR) : Color.BLACK;
    }

    @Override
    public float getTextSize() {
        return config.get(KEY_TEXT_SIZE) != null ? config.get(KEY_TEXT_SIZE) : -1;
    }

    @Override
    public int getNavBarColor() {
        return config.get(KEY_NAV_BAR_COLOR) != null ? config.get(KEY_NAV_BAR_COLOR) : Color.WHITE;
    }

    @Override
    public boolean isReturnStyle() {
        // An absent key counts as true. Any stored value other than 1, such as 0, gives false.
        return config.get(KEY_RETURN_STYLE) == null || config.get(KEY_RETURN_STYLE) == 1;
    }

    @Override
    public int getPageMode() {
        return pageMode;
    }

    @Override
    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    /**
     * 是否需要将网页主题设置为夜间模式
     */
    @Override
    public boolean isWebThemeDark() {
        // This has the opposite default to the return style: it is true only when the key holds
        // exactly 1, so an absent key means day mode.
        return config.get(KEY_WEB_THEME_MODE) != null && config.get(KEY_WEB_THEME_MODE) == 1;
    }

    /**
     * SDK是否开启初始化loading
     */
    @Override
    public boolean isSdkInitLoading() {
        // Loading is on when the key is absent or holds 1, and off for any other value.
        return config.get(KEY_SDK_INIT_LOADING) == null || config.get(KEY_SDK_INIT_LOADING) == 1;
    }

    @Override
    @Deprecated
    public Drawable getLegacyDrawable() {
        // No drawables are supplied here, and getLoadingDrawable returns null as well.
        return null;
    }

    @Override
    public Drawable getLoadingDrawable() {
        return null;
    }
}
