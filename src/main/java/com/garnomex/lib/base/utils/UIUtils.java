/*
 * Static helpers for screen metrics, conversions between dp, sp and pixels, showing or hiding the
 * system bars, and view visibility checks. Every public method first passes its arguments to
 * PatchProxy with changeQuickRedirect, and returns the proxy's result when it reports the call as
 * supported. Several methods build on others: getNavigationBarHeight subtracts getScreenHeight
 * from getRealScreenHeight, and hideNavigation acts only when checkDeviceHasNavigationBar reports
 * a bar. That check reads a system property through invokeReflectively, which lets a hook
 * intercept the reflective call. getScreenWidth, getScreenHeight, getStatusBarHeight, dip2Px and
 * detachFromParent hand their work straight to UIHelper.
 */
package com.garnomex.lib.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.android.standard.tools.ui.UIHelper;
import com.bytedance.common.utility.Logger;
import com.bytedance.helios.statichook.hook.HookBuilder;
import com.bytedance.helios.statichook.hook.HookExtraInfo;
import com.bytedance.helios.statichook.hook.HookResult;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UIUtils {
    /**
     * Passed to every PatchProxy.proxy call in this class; whenever the result has isSupported
     * set, the calling method returns that result instead of running its own code.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Resource entry name that isNavigationBarExist looks for among the decor view's children.
     */
    private static final String NAVIGATION = "navigationBarBackground";

    /**
     * Returns the display density from the context's resources, or 3.0f if reading it throws, for
     * example with a null context.
     */
    public static float getDesity(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23584);
        if (proxyResult.isSupported) {
            return ((Float) proxyResult.result).floatValue();
        }
        try {
            return context.getResources().getDisplayMetrics().density;
        } catch (Exception e2) {
            return 3.0f;
        }
    }

    /**
     * Multiplies by density and adds 0.5 before the int cast, so 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28. If density cannot be read, scale stays 0 and the result is 0.
     */
    public static int dip2px(int dpValue, Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(dpValue), context}, null, changeQuickRedirect, true, 23587);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        float scale = 0.0f;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e2) {
        }
        return (int) ((((float) dpValue) * scale) + 0.5f);
    }

    /**
     * Uses the same rounding as the int overload; the cast truncates toward zero, so 1.5 dp at
     * density 2.0 gives 3.0 + 0.5 = 3.5, which becomes 3.
     */
    public static int dip2px(float dpValue, Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(dpValue), context}, null, changeQuickRedirect, true, 23592);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        float scale = 0.0f;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e2) {
        }
        return (int) ((scale * dpValue) + 0.5f);
    }

    /**
     * Divides by density and rounds half up, so 100 px at density 2.75 gives 36.36 + 0.5, which
     * becomes 36. Unlike dip2px, a failure to read the metrics is not caught.
     */
    public static int px2dip(int pxValue, Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(pxValue), context}, null, changeQuickRedirect, true, 23590);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return (int) ((((float) pxValue) / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Divides by ScreenCompatUtil.getNonCompatDensity() instead of the context's density; the
     * context argument plays no part in the result.
     */
    public static int px2dipOriginal(int pxValue, Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(pxValue), context}, null, changeQuickRedirect, true, 23578);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return (int) ((((float) pxValue) / ScreenCompatUtil.getNonCompatDensity()) + 0.5f);
    }

    /**
     * scaledDensity is density times the user's font scale, so 14 sp at 3.3 gives 46.2 + 0.5,
     * which becomes 46.
     */
    public static int sp2px(float spValue, Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(spValue), context}, null, changeQuickRedirect, true, 23593);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return (int) ((context.getResources().getDisplayMetrics().scaledDensity * spValue) + 0.5f);
    }

    /**
     * The inverse of sp2px with the same add-0.5-then-truncate rounding.
     */
    public static int px2sp(float pxValue, Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(pxValue), context}, null, changeQuickRedirect, true, 23589);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return (int) ((pxValue / context.getResources().getDisplayMetrics().scaledDensity) + 0.5f);
    }

    /**
     * Does nothing for a null activity or when checkDeviceHasNavigationBar reports no bar.
     */
    public static void hideNavigation(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 23594).isSupported && activity != null && checkDeviceHasNavigationBar(activity)) {
            View _decorView = activity.getWindow().getDecorView();
            // ORs into the current flags HIDE_NAVIGATION (2), FULLSCREEN (4), LAYOUT_STABLE (256),
            // LAYOUT_HIDE_NAVIGATION (512), LAYOUT_FULLSCREEN (1024) and IMMERSIVE (2048), keeping
            // any bits already set.
            _decorView.setSystemUiVisibility(_decorView.getSystemUiVisibility() | 2 | 4 | 256 | 512 | 1024 | 2048);
        }
    }

    public static void showNavigation(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 23597).isSupported) {
            // Immersive, layout hide navigation and layout stable. This
            // replaces all flags, which clears the hide navigation and fullscreen bits.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Starts from the framework's config_showNavigationBar boolean and lets the emulator property
     * override it.
     */
    public static boolean checkDeviceHasNavigationBar(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 23579);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean has_navi = false;
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when the resource is absent, so without the check below the
        // result stays false.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            has_navi = resources.getBoolean(id);
        }
        try {
            // The emulator property overrides the resource config: "1" means hardware keys, "0" a navigation bar
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            // SystemProperties.get is static, so the Class object passed as the target is ignored
            // by Method.invoke.
            String mainKeys = (String) invokeReflectively(systemPropertiesClass.getMethod("get", String.class), systemPropertiesClass, new Object[]{"qemu.hw.mainkeys"});
            if ("1".equals(mainKeys)) {
                has_navi = false;
            } else if ("0".equals(mainKeys)) {
                has_navi = true;
            }
        } catch (Exception e2) {
        }
        // If the lookup throws, or returns anything other than "1" or "0", the resource value
        // stands.
        return has_navi;
    }

    /**
     * Height of the full display minus the usable window height, for example 2400 − 2268 = 132
     * pixels; this is 0 when both heights agree.
     */
    public static int getNavigationBarHeight(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23577);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return getRealScreenHeight(context) - getScreenHeight(context);
    }

    /**
     * Returns false for a null view or parent, or when the view has no visible area in window
     * coordinates.
     */
    public static boolean isViewVisible(View view, View parentView) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{view, parentView}, null, changeQuickRedirect, true, 23575);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (view == null || parentView == null) {
            return false;
        } else {
            Rect globalRect = new Rect();
            // getGlobalVisibleRect returns false when the view is fully clipped, and otherwise
            // fills globalRect with its visible part.
            boolean visible = view.getGlobalVisibleRect(globalRect);
            int screenHeight = getScreenHeight(view.getContext());
            int screenWidth = getScreenWidth(view.getContext());
            if (visible) {
                int viewTop = globalRect.top;
                int viewBottom = globalRect.bottom;
                int viewleft = globalRect.left;
                int viewRight = globalRect.right;
                // The visible rect must overlap the screen on both axes and also satisfy the
                // bounds the parent reports through getTop, getBottom, getLeft and getRight; the
                // left edge uses <= where the other edges use strict comparisons.
                return viewBottom > 0 && viewBottom > parentView.getTop() && viewTop < screenHeight && viewTop < parentView.getBottom() && viewRight > 0 && viewRight > parentView.getLeft() && viewleft < screenWidth && viewleft <= parentView.getRight();
            }
            return false;
        }
    }

    /**
     * Checks the child's layout edges against its parent's content box, which is the parent's size
     * inside its padding.
     */
    public static boolean isCompleteVisibleInParent(View child) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{child}, null, changeQuickRedirect, true, 23596);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        } else if (child == null || child.getParent() == null) {
            return false;
        } else {
            ViewGroup viewGroup = (ViewGroup) child.getParent();
            // For example, a parent 500 high with padding 20 at top and bottom fails a child whose
            // bottom is 490, because 490 > 500 − 20.
            if (child.getTop() < viewGroup.getPaddingTop() || child.getBottom() > viewGroup.getHeight() - viewGroup.getPaddingBottom() || child.getLeft() < viewGroup.getPaddingLeft() || child.getRight() > viewGroup.getWidth() - viewGroup.getPaddingRight()) {
                return false;
            }
            return true;
        }
    }

    /**
     * Estimates how many lines text will take in a given pixel width. Returns 0 for null or empty
     * text.
     */
    public static int getTextLineCount(Context context, String text, float textSize, int controllerWidth) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, text, new Float(textSize), new Integer(controllerWidth)}, null, changeQuickRedirect, true, 23574);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        } else if (TextUtils.isEmpty(text)) {
            return 0;
        } else {
            int lineCount = 0;
            try {
                TextView textView = new TextView(context);
                textView.setTextSize(textSize);
                // Measured width divided by controllerWidth, truncated, plus one: 450 px over 200
                // gives 2 + 1 = 3, and an exact multiple such as 400 over 200 also gives 3.
                lineCount = ((int) (textView.getPaint().measureText(text) / ((float) controllerWidth))) + 1;
            } catch (Exception e2) {
            }
            // lineCount is still 0 only when creating the TextView or measuring the text threw.
            if (lineCount > 0) {
                return lineCount;
            }
            // Rough fallback that treats each character as wide as the text size in pixels: 30
            // characters at 42 px over 600 gives 1260 / 600 = 2, plus one is 3.
            return ((text.length() * sp2px(textSize, context)) / controllerWidth) + 1;
        }
    }

    /**
     * Reads the framework status_bar_height dimension, falling back to 28 dp in pixels when it is
     * missing, not positive, or reading it throws.
     */
    public static int getFringeStatusBarHeight(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23591);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusHeight = -1;
            if (resourceId > 0) {
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            int realStatusHeight = statusHeight;
            if (realStatusHeight > 0) {
                return realStatusHeight;
            }
            // At density 3.0 this is 84 + 0.5, which becomes 84 pixels.
            return dip2px(28, context);
        } catch (Exception e2) {
            return dip2px(28, context);
        }
    }

    /**
     * getRealSize includes areas taken by system decorations. If it throws or gives a height that
     * is not positive, the result falls back to UIHelper's screen height.
     */
    public static int getRealScreenHeight(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23595);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        try {
            Point size = new Point();
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRealSize(size);
            if (size.y > 0) {
                return size.y;
            }
        } catch (Exception e2) {
        }
        return getScreenHeight(context);
    }

    /**
     * Same as getRealScreenHeight but for the horizontal size.
     */
    public static int getRealScreenWidth(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23581);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        try {
            Point size = new Point();
            ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRealSize(size);
            if (size.x > 0) {
                return size.x;
            }
        } catch (Exception e2) {
        }
        return getScreenWidth(context);
    }

    /**
     * Masks screenLayout with SCREENLAYOUT_SIZE_MASK (15); a size class of large (3) or xlarge (4)
     * counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23582);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        boolean istab = (context.getResources().getConfiguration().screenLayout & 15) >= 3;
        if (Logger.debug()) {
            Logger.d("UIUtils", "isTablet: " + istab);
        }
        return istab;
    }

    /**
     * Looks for a direct child of the decor view whose id resolves to the navigationBarBackground
     * resource entry name.
     */
    public static boolean isNavigationBarExist(Activity activity) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 23585);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i2 = 0; i2 < vp.getChildCount(); i2++) {
                // Children with NO_ID (-1) are skipped before getResourceEntryName, which throws
                // for an id it cannot resolve.
                if (vp.getChildAt(i2).getId() != -1 && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i2).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hands the view to UIHelper.detachFromParent.
     */
    public static void detachFromParent(View child) {
        if (!PatchProxy.proxy(new Object[]{child}, null, changeQuickRedirect, true, 23588).isSupported) {
            UIHelper.detachFromParent(child);
        }
    }

    public static int getScreenWidth(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23586);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return UIHelper.getScreenWidth(context);
    }

    public static float dip2Px(Context context, float dip) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, new Float(dip)}, null, changeQuickRedirect, true, 23580);
        if (proxyResult.isSupported) {
            return ((Float) proxyResult.result).floatValue();
        }
        return UIHelper.dip2Px(context, dip);
    }

    public static int getStatusBarHeight(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23583);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return UIHelper.getStatusBarHeight(context);
    }

    public static int getScreenHeight(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 23576);
        if (proxyResult.isSupported) {
            return ((Integer) proxyResult.result).intValue();
        }
        return UIHelper.getScreenHeight(context);
    }

    /**
     * Calls Method.invoke through a hook: the method object, target and argument array are offered
     * to HookBuilder first.
     */
    private static Object invokeReflectively(Method receiver, Object args0, Object[] args1) throws IllegalAccessException, InvocationTargetException {
        Object[] receiverArgs = {args0, args1};
        // The call is described by the declaring class, method name, return type and JVM signature
        // of Method.invoke, with the target and argument array as its arguments.
        HookResult hookResult = new HookBuilder().preInvoke(110000, "java/lang/reflect/Method", "invoke", (Object) receiver, receiverArgs, "java.lang.Object", new HookExtraInfo(true, "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"));
        // When the hook intercepts the call, its result is returned and the real method is never
        // invoked.
        if (hookResult.isIntercepted()) {
            return hookResult.getResult();
        }
        return receiver.invoke(args0, args1);
    }
}
