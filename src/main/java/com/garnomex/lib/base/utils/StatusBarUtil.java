/*
 * Switches system bar icons between dark and light through several mechanisms: the platform
 * light-status-bar flag on API 23 and up, a vendor window flag reached by reflection, a raw
 * visibility bit when the manufacturer string matches, and an external helper's
 * setStatusBarDarkIcon. Each setter returns true when its mechanism is available and applied, and
 * the two setStatusBarDark overloads try them in that order, stopping at the first true. A
 * separate setter flips the light-navigation-bar flag on API 26 and up. Every public method first
 * offers its arguments to PatchProxy and returns the patched result when isSupported is set.
 */
package com.garnomex.lib.base.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {

    /**
     * Slot passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * android 6.0版本以上 修改状态栏
     *
     * @return 是否设置成功
     */
    public static boolean setLightStatusBarMarshmallow(Window window, boolean isDarkIcon) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{window, new Byte(isDarkIcon ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 23558);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            int mask = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            // true ORs in the light-status-bar flag, which gives dark icons; false clears it,
            // leaving the other visibility bits as they were.
            int newVisibility = isDarkIcon ? systemUiVisibility | mask : systemUiVisibility & (~mask);
            if (newVisibility != systemUiVisibility) {
                window.getDecorView().setSystemUiVisibility(newVisibility);
            }
            // Returns true on API 23 and up even when nothing changed, which ends the fallback
            // chain in setStatusBarDark.
            return true;
        } else {
            // Below API 23 it reports false so the next mechanism is tried.
            return false;
        }
    }

    /**
     * android 8.0版本以上 修改导航栏
     *
     * @return 是否设置成功
     */
    public static boolean setLightStatusBarO(Window window, boolean isDarkIcon) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{window, new Byte(isDarkIcon ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 23559);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (window == null) {
            return false;
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
                // Same toggling as the status-bar setter, but with the light-navigation-bar flag
                // and only on API 26 and up.
                int mask = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                int newVisibility = isDarkIcon ? systemUiVisibility | mask : systemUiVisibility & (~mask);

                if (newVisibility != systemUiVisibility) {
                    window.getDecorView().setSystemUiVisibility(newVisibility);
                }

                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Reached below API 26 or after any exception.
        return false;
    }

    /**
     * miui 修改状态栏字体图标颜色
     */
    public static boolean setMiuiStatusBarDark(Window window, boolean isDarkIcon) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{window, new Byte(isDarkIcon ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 23563);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (window == null) {
            return false;
        }

        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag;
            // Looks up a vendor LayoutParams class and its dark-mode flag by reflection, then
            // setExtraFlags(int, int) on the window's runtime class; on builds without them a
            // lookup throws and false is returned.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            if (isDarkIcon) {
                // 设置字体为深色
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            } else {
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
            return true;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * oppo 版本5.0以上有此功能
     */
    public static boolean setOppoStatusBarDark(Window window, boolean isDarkIcon) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{window, new Byte(isDarkIcon ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 23560);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (window == null) {
            return false;
        }
        // The manufacturer match ignores case; the bit is set for dark icons and cleared
        // otherwise, and the value is written even when unchanged.
        final boolean isOppoManu = Build.MANUFACTURER.equalsIgnoreCase("OPPO");
        if (isOppoManu && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int systemUiVisibility = window.getDecorView().getSystemUiVisibility();
            systemUiVisibility = isDarkIcon ? systemUiVisibility | 16 : systemUiVisibility & (~16);
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);
            return true;
        } else {
            return false;
        }
    }


    public static boolean setStatusBarDark(Window window, boolean isDarkIcon) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{window, new Byte(isDarkIcon ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 23561);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (window == null) {
            return false;
        }
        boolean r = false;
        try {
            // Short-circuit order: the first setter returning true stops the chain, so on API 23
            // and up the vendor mechanisms are not tried.
            r = setLightStatusBarMarshmallow(window, isDarkIcon)
                    ||
                    setMiuiStatusBarDark(window, isDarkIcon)
                    ||
                    setOppoStatusBarDark(window, isDarkIcon)
                    ||
                    FlymeStatusBarHelper.setStatusBarDarkIcon(window, isDarkIcon);
        } catch (Throwable e) {
            // Any throw from the chain, for example from the helper, is printed and leaves the
            // result false.
            e.printStackTrace();
        }
        return r;
    }

    public static boolean setStatusBarDark(Activity window, boolean isDarkIcon) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{window, new Byte(isDarkIcon ? (byte) 1 : (byte) 0)}, null, quickRedirect, true, 23562);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        if (window == null) {
            return false;
        }
        boolean r = false;
        try {
            // The first three setters get the Activity's Window, while the helper receives the
            // Activity itself.
            r = setLightStatusBarMarshmallow(window.getWindow(), isDarkIcon)
                    ||
                    setMiuiStatusBarDark(window.getWindow(), isDarkIcon)
                    ||
                    setOppoStatusBarDark(window.getWindow(), isDarkIcon)
                    ||
                    FlymeStatusBarHelper.setStatusBarDarkIcon(window, isDarkIcon);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return r;
    }
}
