/*
 * Wraps an android.webkit.WebSettings instance, supplied through the package-private constructor,
 * and forwards each getter and setter to it. The local enums mirror the platform enums and are
 * converted to and from them by constant name. Every instance method works on the single
 * webSettings field, and most check it for null first, so setters do nothing and getters return
 * false, 0, an empty string or null. Members tied to a platform level compare
 * Build.VERSION.SDK_INT before calling. Some settings are reached by method name through Reflect2,
 * and a null result from those calls falls back to the same value as the unwrapped case.
 */
package com.bytedance.bytewebview;

import android.content.Context;
import android.os.Build;

import com.bytedance.bytewebview.util.Reflect2;

public class WebSettings {
    /**
     * Mixed content constants are passed unchanged to setMixedContentMode and compared with what
     * getMixedContentMode returns; UNSET equals the -1 that getMixedContentMode gives when it
     * cannot read a mode.
     */
    public static final int MIXED_CONTENT_UNSET = -1;
    public static final int MIXED_CONTENT_ALWAYS_ALLOW = 0;
    public static final int MIXED_CONTENT_NEVER_ALLOW = 1;
    public static final int MIXED_CONTENT_COMPATIBILITY = 2;
    public static final int MIXED_CONTENT_RESERVED = 3;
    /**
     * The MODE_ names repeat the values 0 to 2 above, so a caller gets the same result with either
     * set.
     */
    public static final int MIXED_CONTENT_MODE_ALWAYS_ALLOW = 0;
    public static final int MIXED_CONTENT_MODE_NEVER_ALLOW = 1;
    public static final int MIXED_CONTENT_MODE_COMPATIBILITY = 2;

    /**
     * Set once by the constructor and possibly null, which is why almost every method guards it
     * before use.
     */
    private android.webkit.WebSettings webSettings = null;

    /**
     * Constant names must match android.webkit.WebSettings.LayoutAlgorithm, since conversion uses
     * valueOf(name()); a name with no match throws IllegalArgumentException.
     */
    public enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS
    }

    /**
     * Names must match the platform PluginState constants, as getPluginState and setPluginState
     * convert by name.
     */
    public enum PluginState {
        ON,
        ON_DEMAND,
        OFF
    }

    /**
     * Names must match the platform RenderPriority constants used by setRenderPriority.
     */
    public enum RenderPriority {
        NORMAL,
        HIGH,
        LOW
    }

    /**
     * Converted to and from the platform TextSize by name alone, so the int carried by each
     * constant plays no part in getTextSize or setTextSize.
     */
    public enum TextSize {
        SMALLEST(50),
        SMALLER(75),
        NORMAL(100),
        LARGER(125),
        LARGEST(150);

        TextSize(int size) {
            this.value = size;
        }

        int value;
    }

    /**
     * Converted by name in getDefaultZoom and setDefaultZoom, as with TextSize; the stored int is
     * not consulted there.
     */
    public enum ZoomDensity {
        FAR(150),
        MEDIUM(100),
        CLOSE(75);

        ZoomDensity(int density) {
            this.value = density;
        }

        int value;
    }

    /**
     * Package-private, so only code in this package creates wrappers; a null settings argument
     * gives the fallback values described on each method.
     */
    WebSettings(android.webkit.WebSettings settings) {
        this.webSettings = settings;
    }

    /**
     * Static, so it needs no wrapper. Below API 17 it returns null without calling anything.
     * Otherwise it calls the static getDefaultUserAgent(Context) on the platform class through
     * Reflect2 and casts the result to String, passing a null result through.
     */
    public static String getDefaultUserAgent(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return null;
        } else {
            Object result = Reflect2.invokeMethod(android.webkit.WebSettings.class, "getDefaultUserAgent", new Class[]{Context.class}, new Object[]{context});
            return result != null ? (String) result : null;
        }
    }

    /**
     * Returns -1, equal to MIXED_CONTENT_UNSET, below API 21 or when the reflective call yields
     * null; otherwise returns the platform int unboxed from the Object result. Synchronized on
     * this wrapper.
     */
    public synchronized int getMixedContentMode() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return -1;
        }

        Object result = Reflect2.invokeMethod(webSettings, "getMixedContentMode", new Class[0], new Object[0]);
        return result != null ? (int) result : -1;
    }

    /**
     * Ignored when unwrapped or below API 21; the mode goes to the platform as given, with no
     * range check here.
     */
    public void setMixedContentMode(int mixedContentMode) {
        if (webSettings == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Reflect2.invokeMethod(webSettings, "setMixedContentMode", new Class[]{int.class}, mixedContentMode);
    }

    /**
     * Reads the setting by name through Reflect2; a null result is reported as false.
     */
    public boolean getNavDump() {
        Object navDump = Reflect2.invokeNoArgs(webSettings, "getNavDump");
        return navDump != null ? (boolean) navDump : false;
    }

    /**
     * Sets the flag by name through Reflect2, declaring a boolean parameter type for the lookup.
     */
    public void setNavDump(boolean dump) {
        Reflect2.invokeMethod(webSettings, "setNavDump", new Class[]{boolean.class}, dump);
    }

    public void setSupportZoom(boolean support) {
        webSettings.setSupportZoom(support);
    }

    /**
     * Returns false when no settings are wrapped, so a false result cannot tell a disabled setting
     * apart from a missing wrapper; the other boolean getters follow the same rule.
     */
    public boolean supportZoom() {
        if (webSettings != null) {
            return webSettings.supportZoom();
        }
        return false;
    }

    public boolean getBuiltInZoomControls() {
        if (webSettings != null) {
            return webSettings.getBuiltInZoomControls();
        }
        return false;
    }

    public void setBuiltInZoomControls(boolean enabled) {
        if (webSettings == null) {
            return;
        }
        webSettings.setBuiltInZoomControls(enabled);
    }

    /**
     * Three cases: false when unwrapped, false below API 11, otherwise the reflective
     * getDisplayZoomControls result with null read as false.
     */
    public boolean getDisplayZoomControls() {
        if (webSettings == null) {
            return false;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Object displayZoomControls = Reflect2.invokeNoArgs(webSettings, "getDisplayZoomControls");
            return displayZoomControls != null ? (boolean) displayZoomControls : false;
        } else {
            return false;
        }
    }

    /**
     * Ignored when unwrapped or below API 11; on later levels the value is set by name through
     * Reflect2.
     */
    public void setDisplayZoomControls(boolean enabled) {
        if (webSettings == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        } else {
            Reflect2.invokeMethod(webSettings, "setDisplayZoomControls", new Class[]{boolean.class}, enabled);
        }
    }

    public boolean getAllowFileAccess() {
        if (webSettings != null) {
            return webSettings.getAllowFileAccess();
        }
        return false;
    }

    public void setAllowFileAccess(boolean allow) {
        if (webSettings == null) {
            return;
        }
        webSettings.setAllowFileAccess(allow);
    }

    /**
     * Same level rule as getDisplayZoomControls: false when unwrapped or below API 11, otherwise
     * the reflective result with null read as false.
     */
    public boolean getAllowContentAccess() {
        if (webSettings == null) {
            return false;
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Object allowContentAccess = Reflect2.invokeNoArgs(webSettings, "getAllowContentAccess");
            return allowContentAccess != null ? (boolean) allowContentAccess : false;
        } else {
            return false;
        }
    }

    public void setAllowContentAccess(boolean allow) {
        if (webSettings == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        } else {
            Reflect2.invokeMethod(webSettings, "setAllowContentAccess", new Class[]{boolean.class}, allow);
        }
    }

    public boolean getLoadWithOverviewMode() {
        if (webSettings != null) {
            return webSettings.getLoadWithOverviewMode();
        }
        return false;
    }

    public void setLoadWithOverviewMode(boolean overview) {
        if (webSettings == null) {
            return;
        }
        webSettings.setLoadWithOverviewMode(overview);
    }

    /**
     * Applied only on API 11 and up; on lower levels, and when unwrapped, the call does nothing.
     */
    @Deprecated
    public void setEnableSmoothTransition(boolean enable) {
        if (webSettings == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Reflect2.invokeMethod(webSettings, "setEnableSmoothTransition", new Class[]{boolean.class}, enable);
        }
    }

    /**
     * Reads through the reflective method named enableSmoothTransition, not
     * isEnableSmoothTransition. Returns false when unwrapped, below API 11, or on a null result.
     */
    @Deprecated
    public boolean isEnableSmoothTransition() {
        if (webSettings == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Object enableSmoothTransition = Reflect2.invokeNoArgs(webSettings, "enableSmoothTransition");
            return enableSmoothTransition != null ? (boolean) enableSmoothTransition : false;
        } else {
            return false;
        }
    }

    /**
     * Reads by name through Reflect2 with no level check; a null result and the unwrapped case
     * both give false.
     */
    @Deprecated
    public boolean getUseWebViewBackgroundForOverscrollBackground() {
        if (webSettings != null) {
            Object use = Reflect2.invokeNoArgs(webSettings, "getUseWebViewBackgroundForOverscrollBackground");
            return use != null ? (boolean) use : false;
        }
        return false;
    }

    @Deprecated
    public void setUseWebViewBackgroundForOverscrollBackground(boolean view) {
        if (webSettings == null) {
            return;
        }
        Reflect2.invokeMethod(webSettings, "setUseWebViewBackgroundForOverscrollBackground", new Class[]{boolean.class}, view);
    }

    /**
     * The form data and password members forward directly, with false and a no-op as the unwrapped
     * fallbacks.
     */
    public boolean getSaveFormData() {
        if (webSettings != null) {
            return webSettings.getSaveFormData();
        }
        return false;
    }

    public void setSaveFormData(boolean save) {
        if (webSettings != null) {
            webSettings.setSaveFormData(save);
        }
    }

    public boolean getSavePassword() {
        if (webSettings != null) {
            return webSettings.getSavePassword();
        }
        return false;
    }

    public void setSavePassword(boolean save) {
        if (webSettings != null) {
            webSettings.setSavePassword(save);
        }
    }

    /**
     * Returns 0 when unwrapped or below API 14. Otherwise it calls the platform getter directly,
     * and if that throws any Exception it retries the same getter by name through Reflect2, with a
     * null result becoming 0. Synchronized on this wrapper.
     */
    public synchronized int getTextZoom() {
        if (webSettings != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return 0;
            } else {
                try {
                    return webSettings.getTextZoom();
                } catch (Exception e) {
                    Object zoom = Reflect2.invokeNoArgs(webSettings, "getTextZoom");
                    return zoom != null ? (int) zoom : 0;
                }
            }
        }
        return 0;
    }

    /**
     * Mirrors getTextZoom: ignored when unwrapped or below API 14, tries the direct call first,
     * and uses the reflective call by name only if the direct one throws an Exception.
     */
    public synchronized void setTextZoom(int textZoom) {
        if (webSettings != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                return;
            } else {
                try {
                    webSettings.setTextZoom(textZoom);
                } catch (Exception e) {
                    Reflect2.invokeMethod(webSettings, "setTextZoom", new Class[]{int.class}, textZoom);
                }
            }
        }
    }

    /**
     * Maps the platform constant to the local one by name; for example, platform LARGER becomes
     * TextSize.LARGER. Returns null when unwrapped.
     */
    public TextSize getTextSize() {
        if (webSettings != null) {
            return TextSize.valueOf(webSettings.getTextSize().name());
        }
        return null;
    }

    /**
     * When settings are wrapped, textSize must be non-null because name() is called on it; the
     * matching platform constant is found by that name.
     */
    public void setTextSize(TextSize textSize) {
        if (webSettings != null) {
            webSettings.setTextSize(android.webkit.WebSettings.TextSize.valueOf(textSize.name()));
        }
    }

    /**
     * Returns null when unwrapped; otherwise returns the local ZoomDensity with the same name as
     * the platform value.
     */
    public ZoomDensity getDefaultZoom() {
        if (webSettings != null) {
            return ZoomDensity.valueOf(webSettings.getDefaultZoom().name());
        }
        return null;
    }

    /**
     * zoom must be non-null once the null guard passes, since its name is used to look up the
     * platform constant.
     */
    public void setDefaultZoom(ZoomDensity zoom) {
        if (webSettings == null) {
            return;
        }
        webSettings.setDefaultZoom(android.webkit.WebSettings.ZoomDensity.valueOf(zoom.name()));
    }

    public boolean getLightTouchEnabled() {
        if (webSettings != null) {
            return webSettings.getLightTouchEnabled();
        }
        return false;
    }

    public void setLightTouchEnabled(boolean enabled) {
        if (webSettings == null) {
            return;
        }
        webSettings.setLightTouchEnabled(enabled);
    }

    /**
     * Forwards the string unchanged; nothing happens when unwrapped.
     */
    public void setUserAgentString(String str) {
        if (webSettings != null) {
            webSettings.setUserAgentString(str);
        }
    }

    /**
     * Returns an empty string, not null, when unwrapped.
     */
    public String getUserAgentString() {
        if (webSettings != null) {
            return webSettings.getUserAgentString();
        }
        return "";
    }

    /**
     * Same effect as setUserAgentString, since both forward to the platform setUserAgentString.
     */
    public void setUserAgent(String str) {
        if (webSettings != null) {
            webSettings.setUserAgentString(str);
        }
    }

    /**
     * Synchronized on this wrapper while setUseWideViewPort is not, so the lock orders this read
     * only against the other synchronized members.
     */
    public synchronized boolean getUseWideViewPort() {
        if (webSettings != null) {
            return webSettings.getUseWideViewPort();
        }
        return false;
    }

    public void setUseWideViewPort(boolean use) {
        if (webSettings != null) {
            webSettings.setUseWideViewPort(use);
        }
    }

    public void setSupportMultipleWindows(boolean support) {
        if (webSettings == null) {
            return;
        }
        webSettings.setSupportMultipleWindows(support);
    }

    public synchronized boolean supportMultipleWindows() {
        if (webSettings != null) {
            return webSettings.supportMultipleWindows();
        }
        return false;
    }

    /**
     * Converts the platform value to the local enum by name; returns null when unwrapped.
     */
    public synchronized LayoutAlgorithm getLayoutAlgorithm() {
        if (webSettings != null) {
            return LayoutAlgorithm.valueOf(webSettings.getLayoutAlgorithm().name());
        }
        return null;
    }

    /**
     * l must be non-null once settings are wrapped, because its name selects the platform
     * constant.
     */
    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        if (webSettings != null) {
            webSettings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
        }
    }

    /**
     * Each font family getter returns an empty string when unwrapped, and each setter does nothing
     * in that case; all twelve font family members are synchronized on this wrapper.
     */
    public synchronized String getStandardFontFamily() {
        if (webSettings != null) {
            return webSettings.getStandardFontFamily();
        }
        return "";
    }

    public synchronized void setStandardFontFamily(String font) {
        if (webSettings == null) {
            return;
        }
        webSettings.setStandardFontFamily(font);
    }

    public synchronized String getFixedFontFamily() {
        if (webSettings != null) {
            return webSettings.getFixedFontFamily();
        }
        return "";
    }

    public synchronized void setFixedFontFamily(String font) {
        if (webSettings == null) {
            return;
        }
        webSettings.setFixedFontFamily(font);
    }

    public synchronized String getSansSerifFontFamily() {
        if (webSettings != null) {
            return webSettings.getSansSerifFontFamily();
        }
        return "";
    }

    public synchronized void setSansSerifFontFamily(String font) {
        if (webSettings == null) {
            return;
        }
        webSettings.setSansSerifFontFamily(font);
    }

    public synchronized String getSerifFontFamily() {
        if (webSettings != null) {
            return webSettings.getSerifFontFamily();
        }
        return "";
    }

    public synchronized void setSerifFontFamily(String font) {
        if (webSettings == null) {
            return;
        }
        webSettings.setSerifFontFamily(font);
    }

    public synchronized String getCursiveFontFamily() {
        if (webSettings != null) {
            return webSettings.getCursiveFontFamily();
        }
        return "";
    }

    public synchronized void setCursiveFontFamily(String font) {
        if (webSettings == null) {
            return;
        }
        webSettings.setCursiveFontFamily(font);
    }

    public synchronized String getFantasyFontFamily() {
        if (webSettings != null) {
            return webSettings.getFantasyFontFamily();
        }
        return "";
    }

    public synchronized void setFantasyFontFamily(String font) {
        if (webSettings == null) {
            return;
        }
        webSettings.setFantasyFontFamily(font);
    }

    /**
     * The font size getters in this group return 0 when unwrapped; the setters pass sizes through
     * without any range check.
     */
    public synchronized int getMinimumFontSize() {
        if (webSettings != null) {
            return webSettings.getMinimumFontSize();
        }
        return 0;
    }

    public synchronized void setMinimumFontSize(int size) {
        if (webSettings == null) {
            return;
        }
        webSettings.setMinimumFontSize(size);
    }

    public synchronized int getMinimumLogicalFontSize() {
        if (webSettings != null) {
            return webSettings.getMinimumLogicalFontSize();
        }
        return 0;
    }

    public synchronized void setMinimumLogicalFontSize(int size) {
        if (webSettings == null) {
            return;
        }
        webSettings.setMinimumLogicalFontSize(size);
    }

    public synchronized int getDefaultFontSize() {
        if (webSettings != null) {
            return webSettings.getDefaultFontSize();
        }
        return 0;
    }

    public synchronized void setDefaultFontSize(int size) {
        if (webSettings == null) {
            return;
        }
        webSettings.setDefaultFontSize(size);
    }

    public synchronized int getDefaultFixedFontSize() {
        if (webSettings != null) {
            return webSettings.getDefaultFixedFontSize();
        }
        return 0;
    }

    public synchronized void setDefaultFixedFontSize(int size) {
        if (webSettings == null) {
            return;
        }
        webSettings.setDefaultFixedFontSize(size);
    }

    public synchronized boolean getLoadsImagesAutomatically() {
        if (webSettings != null) {
            return webSettings.getLoadsImagesAutomatically();
        }
        return false;
    }

    public void setLoadsImagesAutomatically(boolean auto) {
        if (webSettings == null) {
            return;
        }
        webSettings.setLoadsImagesAutomatically(auto);
    }

    public synchronized boolean getBlockNetworkImage() {
        if (webSettings != null) {
            return webSettings.getBlockNetworkImage();
        }
        return false;
    }

    public void setBlockNetworkImage(boolean block) {
        if (webSettings == null) {
            return;
        }
        webSettings.setBlockNetworkImage(block);
    }

    /**
     * Returns false when unwrapped or below API 8; otherwise returns the platform value.
     */
    public synchronized boolean getBlockNetworkLoads() {
        if (webSettings != null) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ? webSettings.getBlockNetworkLoads() : false;
        }
        return false;
    }

    /**
     * Applied only on API 8 and up; otherwise the call does nothing.
     */
    public synchronized void setBlockNetworkLoads(boolean block) {
        if (webSettings == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webSettings.setBlockNetworkLoads(block);
        }
    }

    /**
     * Set by name through Reflect2 with no level check; ignored when unwrapped.
     */
    public void setAllowUniversalAccessFromFileURLs(boolean access) {
        if (webSettings == null) {
            return;
        }
        Reflect2.invokeMethod(webSettings, "setAllowUniversalAccessFromFileURLs", new Class[]{boolean.class}, access);

    }

    /**
     * Like setAllowUniversalAccessFromFileURLs, this sets the value by name with no level check.
     */
    public void setAllowFileAccessFromFileURLs(boolean access) {
        if (webSettings == null) {
            return;
        }
        Reflect2.invokeMethod(webSettings, "setAllowFileAccessFromFileURLs", new Class[]{boolean.class}, access);
    }

    public void setGeolocationDatabasePath(String path) {
        if (webSettings == null) {
            return;
        }
        webSettings.setGeolocationDatabasePath(path);
    }

    /**
     * The geolocation and app cache setters forward values directly, and none of them checks the
     * platform level.
     */
    public void setAppCacheEnabled(boolean allow) {
        if (webSettings == null) {
            return;
        }
        webSettings.setAppCacheEnabled(allow);
    }

    public void setAppCachePath(String appCachePath) {
        if (webSettings == null) {
            return;
        }
        webSettings.setAppCachePath(appCachePath);
    }

    public void setAppCacheMaxSize(long appCacheMaxSize) {
        if (webSettings == null) {
            return;
        }
        webSettings.setAppCacheMaxSize(appCacheMaxSize);
    }

    public synchronized boolean getDomStorageEnabled() {
        if (webSettings != null) {
            return webSettings.getDomStorageEnabled();
        }
        return false;
    }

    public void setDomStorageEnabled(boolean allow) {
        if (webSettings == null) {
            return;
        }
        webSettings.setDomStorageEnabled(allow);
    }

    /**
     * Returns an empty string when unwrapped.
     */
    public synchronized String getDatabasePath() {
        if (webSettings != null) {
            return webSettings.getDatabasePath();
        }
        return "";
    }

    /**
     * Set by name through Reflect2 rather than by a direct call; ignored when unwrapped.
     */
    @Deprecated
    public void setDatabasePath(String path) {
        if (webSettings == null) {
            return;
        }
        Reflect2.invokeMethod(webSettings, "setDatabasePath", new Class[]{String.class}, path);
    }

    public synchronized boolean getDatabaseEnabled() {
        if (webSettings != null) {
            return webSettings.getDatabaseEnabled();
        }
        return false;
    }

    public void setDatabaseEnabled(boolean allow) {
        if (webSettings == null) {
            return;
        }
        webSettings.setDatabaseEnabled(allow);
    }

    public void setGeolocationEnabled(boolean allow) {
        if (webSettings == null) {
            return;
        }
        webSettings.setGeolocationEnabled(allow);
    }

    public synchronized boolean getJavaScriptEnabled() {
        if (webSettings != null) {
            return webSettings.getJavaScriptEnabled();
        }
        return false;
    }

    /**
     * The null check sits inside the try, so any Throwable from the platform call is caught and
     * only its stack trace is printed; the caller gets no signal that the setting was not applied.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public void setJavaScriptEnabled(boolean flag) {
        try {
            if (webSettings == null) {
                return;
            }
            webSettings.setJavaScriptEnabled(flag);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Three level ranges apply. Up to API 17 it reads getPluginsEnabled by name, with null read as
     * false. On API 18 exactly it returns true only when the plugin state is ON, so ON_DEMAND
     * gives false. Above API 18, and when unwrapped, it returns false.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public synchronized boolean getPluginsEnabled() {
        if (webSettings != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Object enabled = Reflect2.invokeNoArgs(webSettings, "getPluginsEnabled");
                return enabled != null ? (boolean) enabled : false;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return android.webkit.WebSettings.PluginState.ON == webSettings.getPluginState();
            } else {
                return false;
            }
        }
        return false;
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    public void setPluginsEnabled(boolean flag) {
        if (webSettings == null) {
            return;
        }
        Reflect2.invokeMethod(webSettings, "setPluginsEnabled", new Class[]{boolean.class}, flag);
    }

    /**
     * From API 8 the platform state is read by name and mapped to the local enum by constant name.
     * Returns null when unwrapped, below API 8, or when the reflective call yields null.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public synchronized PluginState getPluginState() {
        if (webSettings != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                Object state = Reflect2.invokeNoArgs(webSettings, "getPluginState");
                return state != null ? PluginState.valueOf(((android.webkit.WebSettings.PluginState) state).name()) : null;
            } else {
                return null;
            }
        }
        return null;
    }

    /**
     * state must be non-null once the guards pass; its name selects the platform constant, which
     * is passed reflectively on API 8 and up only.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public synchronized void setPluginState(PluginState state) {
        if (webSettings == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            Reflect2.invokeMethod(webSettings, "setPluginState", new Class[]{android.webkit.WebSettings.PluginState.class},
                    android.webkit.WebSettings.PluginState.valueOf(state.name()));
        }
    }

    /**
     * Up to API 17 it returns the reflective getPluginsPath result, which may be null; later
     * levels and the unwrapped case return an empty string.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public synchronized String getPluginsPath() {
        if (webSettings != null) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Object path = Reflect2.invokeNoArgs(webSettings, "getPluginsPath");
                return path != null ? (String) path : null;
            } else {
                return "";
            }
        }

        return "";
    }

    /**
     * Set by name through Reflect2 with no level check; ignored when unwrapped.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    public synchronized void setPluginsPath(String pluginsPath) {
        if (webSettings == null) {
            return;
        }
        Reflect2.invokeMethod(webSettings, "setPluginsPath", new Class[]{String.class}, pluginsPath);
    }

    /**
     * Synchronized on this wrapper, as is its setter; returns false when unwrapped.
     */
    public synchronized boolean getJavaScriptCanOpenWindowsAutomatically() {
        if (webSettings != null) {
            return webSettings.getJavaScriptCanOpenWindowsAutomatically();
        }
        return false;
    }

    public synchronized void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        if (webSettings == null) {
            return;
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    public synchronized String getDefaultTextEncodingName() {
        if (webSettings != null) {
            return webSettings.getDefaultTextEncodingName();
        }
        return "";
    }

    /**
     * Passes the encoding name through unchanged; ignored when unwrapped.
     */
    public synchronized void setDefaultTextEncodingName(String encoding) {
        if (webSettings == null) {
            return;
        }
        webSettings.setDefaultTextEncodingName(encoding);
    }

    /**
     * Returns false when unwrapped or below API 17; otherwise returns the reflective result, with
     * null read as false.
     */
    @SuppressWarnings("deprecation")
    public boolean getMediaPlaybackRequiresUserGesture() {
        if (webSettings != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return false;
            }
            Object requires = Reflect2.invokeNoArgs(webSettings, "getMediaPlaybackRequiresUserGesture");
            return requires != null ? (boolean) requires : false;
        }
        return false;
    }

    /**
     * Ignored when unwrapped or below API 17; otherwise the flag is set by name through Reflect2.
     */
    @SuppressWarnings("deprecation")
    public void setMediaPlaybackRequiresUserGesture(boolean flag) {
        if (webSettings == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        Reflect2.invokeMethod(webSettings, "setMediaPlaybackRequiresUserGesture", new Class[]{boolean.class}, flag);
    }


    public void setNeedInitialFocus(boolean flag) {
        if (webSettings == null) {
            return;
        }
        webSettings.setNeedInitialFocus(flag);
    }

    /**
     * priority must be non-null once settings are wrapped, because its name picks the platform
     * RenderPriority.
     */
    public void setRenderPriority(RenderPriority priority) {
        if (webSettings == null) {
            return;
        }
        webSettings.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
    }

    /**
     * Returns 0 when unwrapped; otherwise returns the platform mode int unchanged.
     */
    public int getCacheMode() {
        if (webSettings != null) {
            return webSettings.getCacheMode();
        }
        return 0;
    }

    /**
     * Passes mode through with no check; ignored when unwrapped.
     */
    public void setCacheMode(int mode) {
        if (webSettings != null) {
            webSettings.setCacheMode(mode);
        }
    }
}
