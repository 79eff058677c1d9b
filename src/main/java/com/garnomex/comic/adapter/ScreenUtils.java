/*
 * Static helpers for Android screen work: density-based conversions between dp, sp and pixels,
 * system bar visibility, navigation bar detection, text line estimates, and screen and status bar
 * sizes. Most read the context's DisplayMetrics or framework resources and fall back to fixed
 * values when a lookup fails or returns nothing. The navigation bar check reads a system property
 * by reflection through invokeReflective, which hands the call to imported hook classes and,
 * depending on their result, invokes the Method directly.
 */
package com.garnomex.comic.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.helios.statichook.a.d;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Utils for screen related operations.
 */
public class ScreenUtils {
    private ScreenUtils(){}

    /**
     * 屏幕密度，获取失败时返回3.0
     */
    public static float getDensity(Context context) {
        // Kept when reading resources fails, e.g. with a null context, so callers get 3.0 instead
        // of an exception.
        float density = 3.0f;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception ignored) {
        }
        return density;
    }

    /**
     * dp转px，获取密度失败时密度按0计算
     */
    public static int dpToPx(int px,Context context){
        // The argument named px holds the dp value; if density cannot be read it stays 0 and the
        // result is 0. Adding 0.5 before truncating rounds, e.g. 16 at density 2.75 gives 44.5 and
        // then 44.
        float density = 0.0f;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception ignored) {
        }
        return (int) (px * density + 0.5f);
    }

    public static int dpToPxFloat(float px,Context context){
        // Same rounding on a fractional value, e.g. 0.5 at density 3 gives 1.5 plus 0.5, so 2.
        float density = 0.0f;
        try {
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception ignored) {
        }
        return (int) (px * density + 0.5f);
    }

    public static int pxToDp(int dp,Context context){
        // Unlike the dp-to-pixel helpers there is no failure fallback, so a null context throws;
        // e.g. 90 at density 3 gives 30.5, truncated to 30.
        return (int) (dp / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 转为系统调节字体大小
     *
     * @param fontSize float字体大小
     * @param context  Context对象
     * @return int px字体大小
     */
    public static int spToPx(float fontSize, Context context) {
        // scaledDensity includes the user's font scale, e.g. 14 sp at 3.3 gives 46.2 plus 0.5, so
        // 46.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (fontSize * scale + 0.5f);
    }

    public static int pxToSp(float px, Context context){
        // Inverse of spToPx with the same add-half-then-truncate rounding.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 隐藏navigationBar
     *
     * @param activity Activity对象
     */
    public static void hideNavigationBar(Activity activity) {
        // Returns early on devices reported without a navigation bar, so the fullscreen flag is
        // not applied there either.
        if (!hasNavigationBar(activity)) {
            return;
        }
        int uiFlags = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            uiFlags = 8;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sticky immersive mode lets a swipe reveal the bars temporarily, after which the
            // system hides them again.
            uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            activity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }


    public static void showSystemUi(final Activity activity) {
        // Replaces all system UI flags with the visible value, undoing hideNavigationBar on KitKat
        // and later; older releases are left as they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity
                    .getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * 判断有无navigation bar
     *
     * @param activity Activity对象
     * @return 是否有navigation bar
     */
    public static boolean hasNavigationBar(Activity activity) {
        Resources resources = activity.getResources();

        // The framework bool resource is the default; if it is absent the id is 0 and the answer
        // stays false unless the property below sets it.
        int id = resources.getIdentifier("config_showNavigationBar",
                "bool", "android");
        boolean hasNav = false;
        if (id > 0) {
            hasNav = resources.getBoolean(id);
        }

        //系统属性的值优先于资源配置
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // keeps the resource value.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);

            // The class object is passed as target, which Method.invoke ignores for a static
            // method.
            String value = (String) invokeReflective(m, systemPropertiesClass, new Object[]{"qemu.hw.mainkeys"});

            // Only the exact values 1 and 0 change the result; any other value leaves it as read
            // from resources.
            if ("1".equals(value)) {
                hasNav = false;
            } else if ("0".equals(value)) {
                hasNav = true;
            }

        } catch (Exception e) {
        }

        return hasNav;
    }

    /**
     * Compares layout bounds relative to the parent with its padded content box, ignoring
     * translation and scroll; e.g. a parent 1000 high with 20 bottom padding allows a bottom up to
     * 980. A null view or one without a parent gives false.
     */
    public static boolean isViewInsideParent(View view) {
        if (view != null && view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int parentTop = parent.getPaddingTop();
            int parentBottom = parent.getHeight() - parent.getPaddingBottom();
            int parentLeft = parent.getPaddingLeft();
            int parentRight = parent.getWidth() - parent.getPaddingRight();
            if (view.getTop() >= parentTop &&
                    view.getBottom() <= parentBottom &&
                    view.getLeft() >= parentLeft &&
                    view.getRight() <= parentRight
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取文字行数
     *
     * @param context   Context对象
     * @param content   String文字内容
     * @param textSize  float文字大小
     * @param fixLength int 文字一行的宽度
     * @return int 文字行数
     */
    public static int getTextLines(Context context, String content, float textSize, int fixLength) {
        int lines = 0;
        if (TextUtils.isEmpty(content)) {
            return lines;
        }
        try {
            // A fresh TextView's paint measures the whole string on one line at textSize, which
            // setTextSize takes as sp.
            TextView tv = new TextView(context);
            tv.setTextSize(textSize);
            float width = tv.getPaint().measureText(content);
            // Truncation plus one, e.g. width 450 over fixLength 200 gives 2.25, so 3; an exact
            // 400 also gives 3. fixLength must be greater than zero.
            lines = (int) (width / fixLength) + 1;
        } catch (Exception ignore) {
        }
        if (lines > 0) {
            return lines;
        }
        // Estimate used only when measuring failed: each character is taken as one font size wide,
        // e.g. 30 characters at 42 px over 600 px gives 2, plus one is 3.
        int len = content.length();
        int fontSize = spToPx(textSize, context);
        int num = (len * fontSize) / fixLength;
        return num + 1;
    }

    public static int getStatusBarHeight(Context context) {
        try {
            int result = 0;
            // Framework dimension; a missing id, a zero size or any exception falls back to 28 dp,
            // which is itself 0 when density cannot be read.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = context.getResources().getDimensionPixelSize(resourceId);
            }
            if (result > 0) {
                return result;
            }
            return ScreenUtils.dpToPx(28, context);
        } catch (Exception ignored) {
        }
        return ScreenUtils.dpToPx(28, context);
    }

    /**
     * 获取屏幕的真实高度
     */
    public static int getRealScreenHeight(Context context) {
        try {
            // getRealSize reports the full display including system bar areas; a missing service,
            // an exception or a zero height falls back to getScreenHeight.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            if (size.y > 0) {
                return size.y;
            }
        } catch (Exception exception) {
        }

        return getScreenHeight(context);
    }

    public static int getRealScreenWidth(Context context) {
        try {
            // Same as the height lookup, falling back to getScreenWidth.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            windowManager.getDefaultDisplay().getRealSize(size);
            if (size.x > 0) {
                return size.x;
            }
        } catch (Exception exception) {
        }

        return getScreenWidth(context);
    }

    /**
     * 获得屏幕宽度(像素)
     *
     * @param context Context对象
     * @return int 屏幕宽度(像素)
     */
    public static int getScreenWidth(Context context) {
        // A null context gives 0 rather than throwing, as does missing DisplayMetrics.
        int width = 0;
        if (context == null) {
            return width;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            width = dm.widthPixels;
        }
        return width;
    }

    /**
     * 获得屏幕高度(像素)
     *
     * @param context Context对象
     * @return int 屏幕高度(像素)
     */
    public static int getScreenHeight(Context context) {
        // Same as getScreenWidth but reads heightPixels; a null context gives 0.
        int width = 0;
        if (context == null) {
            return width;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null) {
            width = dm.heightPixels;
        }
        return width;
    }

    private static Object invokeReflective(Method method, Object object, Object[] args) throws IllegalAccessException, InvocationTargetException {
        // The call's details go first to the imported hook classes; depending on the object they
        // return, either a value from it is returned or the Method is invoked directly with the
        // given target and arguments.
        d result = new com.bytedance.helios.statichook.a.c()
                .a(110000, "java/lang/reflect/Method", "invoke",
                        method, new Object[]{object, args}, "java.lang.Object",
                        new com.bytedance.helios.statichook.a.b(true,
                                "(Ljava/lang/Object;[Ljava/lang/Object;)Ljava/lang/Object;"));
        if (result.a()) {
            return (Object) result.b();
        }

        return method.invoke(object, args);
    }
}
