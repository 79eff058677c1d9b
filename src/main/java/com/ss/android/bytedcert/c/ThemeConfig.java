/*
 * Contract for UI theme values (colours, sizes, flags, drawables and a settable page mode),
 * together with the string keys used to supply them through an Integer map.
 */
package com.ss.android.bytedcert.c;

import android.graphics.drawable.Drawable;

public interface ThemeConfig {

    String KEY_SCREEN_COLOR = "SCREEN_COLOR";
    String KEY_PROGRESS_COLOR = "PROGRESS_COLOR";
    String KEY_PROGRESS_BG_COLOR = "PROGRESS_BG_COLOR";
    String KEY_TEXT_COLOR = "TEXT_COLOR";
    String KEY_TEXT_SIZE = "TEXT_SIZE";
    String KEY_RETURN_STYLE = "RETURN_STYPE";    // 返回按钮样式
    String KEY_NAV_BAR_COLOR = "NAV_BAR_COLOR";
    String KEY_PROGRESS_WIDTH = "PROGRESS_WIDTH";
    String KEY_PROGRESS_GAP = "PROGRESS_GAP";
    String KEY_WEB_THEME_MODE = "WEB_THEME_MODE";    // H5主题模式：0为日间模式（默认），1为夜间模式
    String KEY_SDK_INIT_LOADING = "SDK_INIT_LOADING";    // SDK初始化loading：0为关闭，1为开启（默认）

    /**
     * Built from an empty map, so each getter returns its default value. Its page mode is one
     * mutable field shared by every user of this constant.
     */
    ThemeConfig DEFAULT_CONFIG = new DefaultThemeConfig();

    /**
     * 进度条颜色
     */
    int getProgressColor();


    /**
     * 进度条背景颜色
     */
    int getProgressBgColor();

    /**
     * 进度条宽度
     */
    float getProgressWidth();

    /**
     * 进度条内间距
     */
    float getProgressGap();

    /**
     * 背景色
     */
    int getScreenColor();

    /**
     * 文案颜色
     */
    int getTextColor();

    /**
     * 文字大小
     */
    float getTextSize();

    /**
     * 导航栏颜色
     */
    int getNavBarColor();


    /**
     * In DefaultThemeConfig this is true unless a value other than 1 is stored.
     */
    boolean isReturnStyle();

    @Deprecated
    Drawable getLegacyDrawable();

    Drawable getLoadingDrawable();

    /**
     * 显示模式，默认为0
     */
    int getPageMode();

    /**
     * Changes state on the instance, so on DEFAULT_CONFIG it affects every reader.
     */
    void setPageMode(int pageMode);

    /**
     * h5夜间模式
     */
    boolean isWebThemeDark();

    /**
     * SDK是否开启初始化loading
     */
    boolean isSdkInitLoading();
}
