/*
 * Detects a display cutout through vendor-specific probes and reports its size. hasNotch,
 * hasNotchWithSizeCheck and hasVivoOrHuaweiNotch each try isVivoNotchSupported first and run their
 * one other probe only when it returns false. The probes reach vendor classes through reflection
 * or query a package-manager feature, and they catch lookup failures and answer false or zeros.
 * getNotchWidth reads index 0 and getNotchHeight reads index 1 of the array from getNotchSize.
 * Each method first yields to PatchProxy when its result reports isSupported.
 */
package com.garnomex.biz.publish.media;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 刘海屏相关工具类
 */
public class NotchUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fallback cutout height in dp, used by getNotchHeight when no positive height is reported.
     */
    private static final int defaultNotchDp = 28;
    public static final int minNotchDp = 27;

    public static boolean hasNotch(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 11722);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return isVivoNotchSupported() || hasOppoNotch(context);
    }

    public static boolean hasNotchWithSizeCheck(Context context, boolean checkSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Byte(checkSize ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 11720);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // checkSize is passed through, so with false any device the feature probe accepts counts,
        // whatever its screen height.
        return isVivoNotchSupported() || isOppoNotch(context, checkSize);
    }

    public static boolean hasVivoOrHuaweiNotch(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 11727);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return isVivoNotchSupported() || hasHuaweiNotch(context);
    }

    public static boolean isVivoNotchSupported() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 11719);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean supported = false;
        try {
            // The class is looked up by name, so where it does not exist Class.forName throws and
            // the method answers false after printing the stack trace.
            Class<?> cls = Class.forName("android.util.FtFeature");
            // The reflective result is cast to Boolean and unboxed; a null or non-Boolean result
            // throws an exception, which the catch turns into false.
            supported = ((Boolean) cls.getDeclaredMethod("isFeatureSupport", Integer.TYPE).invoke(cls, 32)).booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return supported;
    }

    public static boolean hasOppoNotch(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 11723);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return isOppoNotch(context, true);
    }

    public static boolean isOppoNotch(Context context, boolean checkSize) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Byte(checkSize ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 11721);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean hasSystemFeature;
        try {
            // Build.BRAND is lowercased before the comparison, so any capitalisation matches; a
            // null context is treated as no cutout.
            if (!TextUtils.equals("oppo", Build.BRAND.toLowerCase()) || context == null) {
                hasSystemFeature = false;
            } else {
                hasSystemFeature = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            }
        } catch (Throwable e) {
            // Any Throwable from the brand or feature check is turned into false rather than
            // propagated.
            hasSystemFeature = false;
        }
        if (!hasSystemFeature) {
            return false;
        }
        // The height test needs getRealMetrics, available from API 17; below that, or with
        // checkSize false, the feature flag alone decides. Example: a real height of 2340 px
        // passes, and 2160 px fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && checkSize) {
            return getRealScreenHeight(context) >= 2280;
        }
        return hasSystemFeature;
    }

    private static int getRealScreenHeight(Context context) {
        int i;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 11717);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // A null context yields 0, which fails the 2280 check in isOppoNotch.
        if (context == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getRealMetrics reports the full display size, so system bars do not reduce the
            // height compared against 2280.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
            i = displayMetrics.heightPixels;
        } else {
            i = UIUtils.getScreenHeight(context);
        }
        return i;
    }

    public static boolean hasHuaweiNotch(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 11718);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean hasNotch = false;
        try {
            try {
                // The vendor class is loaded through the context's class loader; a null context
                // throws NullPointerException, which is caught below as a generic Exception.
                Class<?> loadClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                hasNotch = ((Boolean) loadClass.getMethod("hasNotchInScreen", new Class[0]).invoke(loadClass, new Object[0])).booleanValue();
            } catch (ClassNotFoundException e) {
                // Each failure is logged under the tag test and leaves hasNotch false.
                Logger.e("test", "hasNotchInScreen ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Logger.e("test", "hasNotchInScreen NoSuchMethodException");
            } catch (Exception e) {
                Logger.e("test", "hasNotchInScreen Exception");
            }
        } catch (Throwable e) {
            // errors from the vendor lookup are ignored
        }
        return hasNotch;
    }

    public static int getNotchHeight(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 11724);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        int i = getNotchSize(context)[1];
        // A height of zero or less, including the {0, 0} default, is replaced by defaultNotchDp
        // converted with UIUtils.dip2Px.
        return i <= 0 ? (int) UIUtils.dip2Px(context, defaultNotchDp) : i;
    }

    public static int getNotchWidth(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 11725);
        // Unlike getNotchHeight, there is no fallback here, so width is 0 whenever the lookup
        // fails.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : getNotchSize(context)[0];
    }

    private static int[] getNotchSize(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 11726);
        if (proxy.isSupported) {
            return (int[]) proxy.result;
        }
        // Starts as {0, 0}, so a null context or a failed lookup returns zeros instead of
        // throwing.
        int[] notchSize = {0, 0};
        if (context == null) {
            return notchSize;
        }
        try {
            try {
                Class<?> loadClass = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
                // The array from the vendor method replaces the default as is, so its length and
                // order come from that method.
                notchSize = (int[]) loadClass.getMethod("getNotchSize", new Class[0]).invoke(loadClass, new Object[0]);
            } catch (ClassNotFoundException e) {
                Logger.e("test", "getNotchSize ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Logger.e("test", "getNotchSize NoSuchMethodException");
            } catch (Exception e) {
                Logger.e("test", "getNotchSize Exception");
            }
        } catch (Throwable e) {
            // errors from the vendor lookup are ignored
        }
        return notchSize;
    }
}
