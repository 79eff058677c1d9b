/*
 * Rescales Android display metrics so that a fixed design size in dp spans the real screen width
 * or height. initDensity captures the original density, scaledDensity and densityDpi once as a
 * baseline, because setCustomDensity overwrites the live DisplayMetrics; a component callback
 * refreshes the baseline scaledDensity after configuration changes with a positive font scale.
 * setScreenCompat switches the feature, and setCustomDensity does nothing while it is off;
 * otherwise the target density is widthPixels or heightPixels divided by the design value, written
 * into the application metrics and, when an activity is given, into the passed resources' metrics.
 */
package com.garnomex.lib.base.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.garnomex.lib.base.App;
import com.bytedance.common.utility.Logger;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ScreenCompatUtil {

    public static ChangeQuickRedirect quickRedirect;
    public static final float DESIGN_WIDTH = 375f;
    public static final String TAG = "ScreenCompatUtil";

    /**
     * Gate read by setCustomDensity; it stays false until setScreenCompat(true).
     */
    private static boolean screenCompat = false;
    private static boolean useWidth = true; // 使用width还是height， 默认使用width
    /**
     * Zero means the baseline has not been captured; initDensity uses nonCompatDensityDpi > 0 as
     * the captured marker.
     */
    private static float nonCompatDensity = 0; // 未做过适配的屏幕密度
    private static float nonCompatScaledDensity = 0; // 未做过适配的文字缩放比例
    private static int nonCompatDensityDpi = 0; // 未做过适配的像素密度

    /**
     * is enable screen compat
     *
     * @return enable screen compat
     */
    public static boolean isScreenCompat() {
        return screenCompat;
    }

    /**
     * set enable screen compat
     *
     * @param enable enable screen compat
     */
    public static void setScreenCompat(boolean enable) {
        if (PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 23557).isSupported) {
            return;
        }
        // The baseline is captured even when disabling, so the getters keep returning the original
        // values.
        initDensity();
        screenCompat = enable;

        if (Logger.debug()) {
            Logger.d(TAG, "setScreenCompat: enable screen compat: " + enable + "\n");
        }
    }

    /**
     * is use width to compute target density, default use width
     *
     * @return use width or height
     */
    public static boolean isUseWidth() {
        return useWidth;
    }

    /**
     * set use width to compute target density
     *
     * @param inputUseWidth true use width， false use height
     */
    public static void setUseWidth(boolean inputUseWidth) {
        // No proxy check or validation; the choice applies from the next setCustomDensity call.
        useWidth = inputUseWidth;
    }

    /**
     * get original density
     *
     * @return density
     */
    public static float getNonCompatDensity() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 23555);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        // Returns the captured original value even after metrics have been rescaled, or 0 if
        // capture could not happen.
        initDensity();
        return nonCompatDensity;
    }

    /**
     * get original scaledDensity
     *
     * @return nonCompatScaledDensity
     */
    public static float getNonCompatScaledDensity() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 23552);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        initDensity();
        return nonCompatScaledDensity;
    }

    /**
     * get original densityDpi
     *
     * @return nonCompatDensityDpi
     */
    public static float getNonCompatDensityDpi() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, quickRedirect, true, 23554);
        if (proxy.isSupported) {
            return ((Float) proxy.result).floatValue();
        }
        initDensity();
        // The int baseline is widened to float on return.
        return nonCompatDensityDpi;
    }

    /**
     * 获取nonCompatDensity、nonCompatScaledDensity、nonCompatDensityDpi
     * 保持三个值不变，为修改做基准
     * 在运行时应用修改会改变这三个属性值，因此在获取的时候如果值不为0则不更新信息
     */
    private static void initDensity() {
        // 运行时分别获取未做过适配的density（屏幕密度）、scaledDensity（字体大小比例缩放）、densityDpi（像素密度）
        if (PatchProxy.proxy(new Object[0], null, quickRedirect, true, 23556).isSupported) {
            return;
        }
        // Once captured, the baseline is never re-read, because the live metrics may already hold
        // rescaled values; this also keeps the callback below from being registered twice.
        if (nonCompatDensityDpi > 0) {
            return;
        }
        DisplayMetrics displayMetrics = App.context().getResources().getDisplayMetrics();
        if (displayMetrics == null) {
            return;
        }
        nonCompatDensity = displayMetrics.density;
        nonCompatScaledDensity = displayMetrics.scaledDensity;
        nonCompatDensityDpi = displayMetrics.densityDpi;

        // 字体缩放设置变化时，重新获取未做过适配的scaledDensity
        App.context().registerComponentCallbacks(new ComponentCallbacks() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onConfigurationChanged(Configuration configuration) {
                if (PatchProxy.proxy(new Object[]{configuration}, this, quickRedirect, false, 23551).isSupported) {
                    return;
                }
                if (configuration == null) {
                    return;
                }

                // A change carrying a positive font scale re-reads scaledDensity from the
                // application resources into the baseline, so the next setCustomDensity follows
                // the user's new text size.
                if (configuration.fontScale > 0) {
                    nonCompatScaledDensity = App.context().getResources().getDisplayMetrics().scaledDensity;
                    if (Logger.debug()) {
                        Logger.d(TAG, "onConfigurationChanged: sNonCompatScaledDensity = " + nonCompatScaledDensity);
                    }
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /**
     * @param activity               activity
     * @param application            application
     * @param resources              resources
     * @param designWidthOrHeightDpi 设计图宽度或者高度
     */
    public static void setCustomDensity(Activity activity, Application application, final Resources resources, final Float designWidthOrHeightDpi) {
        if (PatchProxy.proxy(new Object[]{activity, application, resources, designWidthOrHeightDpi}, null, quickRedirect, true, 23553).isSupported) {
            return;
        }
        initDensity();
        // Nothing changes until setScreenCompat(true); a null resources also skips the application
        // metrics.
        if (!screenCompat || resources == null) {
            return;
        }

        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        // widthPixels 1080 with a design value of 375 gives 2.88; a null designWidthOrHeightDpi
        // throws NullPointerException on unboxing.
        final float targetDensity = useWidth ? appDisplayMetrics.widthPixels / designWidthOrHeightDpi : appDisplayMetrics.heightPixels / designWidthOrHeightDpi;
        if (targetDensity <= 0) {
            if (Logger.debug()) {
                Logger.d(TAG, "setCustomDensity: invalid target density = " + targetDensity);
            }
            return;
        }
        // Keeps the user's text-size ratio: baseline scaledDensity 3.3 over density 3.0 is 1.1,
        // times 2.88 gives about 3.17.
        final float targetScaledDensity = nonCompatScaledDensity / nonCompatDensity * targetDensity;
        // 160 is the dpi at which one dp equals one pixel; adding 0.5 before the cast rounds, so
        // 2.88 gives 460.8 + 0.5, truncated to 461.
        final int targetDensityDpi = (int) (targetDensity * 160 + 0.5f);

        // These writes change the application's metrics in place, which is why the originals must
        // be captured before the first call.
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        // With a null activity only the application metrics change; otherwise the passed
        // resources' metrics get the same three values.
        if (activity == null) {
            return;
        }
        final DisplayMetrics activityDisplayMetrics = resources.getDisplayMetrics();
        activityDisplayMetrics.density = targetDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDpi;
    }
}
