/*
 * Collects static view helpers for dp conversion, screen and status bar metrics, colour parsing,
 * reparenting, and finding the hosting Activity. It also enlarges or clears a child's touch area
 * through its parent's TouchDelegate, and defers work until layout or the next pre-draw pass. The
 * touch-area helpers post their work to the parent's queue, so their effect appears after the call
 * returns.
 */
package com.ss.android.videoweb.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.core.view.ViewCompat;

public class ViewUtils {

    public static float dipToPixels(Context context, float dipValue) {
        // Scales by display density; for example, 10 dp at density 2.0 gives 20 px. The context
        // must not be null.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dipValue, context.getResources().getDisplayMetrics());
    }

    public static final int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics != null ? metrics.widthPixels : 0;
    }

    public static final int getScreenHeight(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics != null ? metrics.heightPixels : 0;
    }

    public static final int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks up the platform's status_bar_height dimension by name and returns 0 when it is
        // missing.
        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void expandTouchArea(final View view, final int pixels) {
        expandTouchArea(view, pixels, pixels, pixels, pixels);
    }

    public static void expandTouchArea(final View view, final int top, final int bottom,
                                       final int left, final int right) {
        if (view == null) {
            return;
        }

        // The delegate is installed on the parent, so a view without a ViewGroup parent is left
        // alone.
        ViewParent parentView = view.getParent();
        if (!(parentView instanceof ViewGroup)) {
            return;
        }

        ((View) parentView).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                // Runs after posting so the hit rect reflects the current layout. For example,
                // left 100, top 100, right 140, bottom 140 with 20 on each side becomes 80, 80,
                // 160, 160.
                view.getHitRect(bounds);
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;

                // A parent holds only one delegate, so expanding a second child of the same parent
                // replaces the first child's expansion.
                TouchDelegate targetDelegate = new TouchDelegate(bounds, view);
                // Rechecked because the view may have been detached between posting and running.
                if (view.getParent() instanceof View) {
                    ((View) view.getParent()).setTouchDelegate(targetDelegate);
                }

            }
        });
    }

    /**
     * The view must have a View parent at call time, because the parent is cast without a check.
     * An empty rect makes the new delegate match no touch, which undoes expandTouchArea.
     */
    public static void resetTouchDelegate(final View view) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                bounds.setEmpty();
                TouchDelegate resetDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(resetDelegate);
                }
            }
        });
    }

    /**
     * Falls back when colorStr is null or cannot be parsed; for example, ("bad", "#000000")
     * returns the default. The default must itself parse, or its exception reaches the caller.
     */
    public static int parseColorOrDefault(String colorStr, String defaultColorStr) {
        int color;
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            color = Color.parseColor(defaultColorStr);
        }
        return color;
    }

    public static void setRoundedBackground(View view, int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        view.setBackground(drawable);
    }

    public static float getScreenAspectRatio(Context context) {
        // Height over width; for example, 1920 by 1080 gives about 1.78, and a null context gives
        // 1.
        return context == null ? 1f : 1.0f * getScreenHeight(context) / getScreenWidth(context);
    }

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parentView = view.getParent();
        if (!(parentView instanceof ViewGroup)) {
            return;
        }
        ((ViewGroup) parentView).removeView(view);
    }

    public static void moveViewTo(View view, View container, int index) {
        if (view == null || !(container instanceof ViewGroup)) {
            return;
        }

        ViewParent parent = view.getParent();
        if (parent == container && ((ViewGroup) container).indexOfChild(view) == index) {
            return;
        }

        // Detaching first is required because addView throws when the child still has a parent.
        // When moving within the same container, the index counts children after the removal.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }

        ((ViewGroup) container).addView(view, index);
    }

    public static Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        Activity targetActivity = null;
        Context context = view.getContext();
        // Unwraps ContextWrapper layers until an Activity is found, so a theme wrapper around an
        // Activity still resolves. Returns null when no layer is an Activity.
        do {
            if (context instanceof Activity) {
                targetActivity = (Activity) context;
            }
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            } else {
                // No further base context to unwrap
                break;
            }
        } while (context != null && targetActivity == null);
        return targetActivity;
    }

    public static void setParentDisallowIntercept(View view, boolean disallow) {
        if (view == null) {
            return;
        }

        if (view.getParent() == null) {
            return;
        }

        // The request is passed up through the ViewGroup ancestors, which stop intercepting touch
        // events while disallow is true.
        view.getParent().requestDisallowInterceptTouchEvent(disallow);
    }

    public static void runWhenLaidOut(View view, Runnable runnable) {
        if (view == null) {
            return;
        }
        if (runnable == null) {
            return;
        }

        // Runs synchronously on the caller's thread once layout has happened; otherwise it waits
        // for the next pre-draw pass and lets that frame draw.
        if (ViewCompat.isLaidOut(view)) {
            runnable.run();
        } else {
            runOnPreDraw(view, runnable, false);
        }
    }

    public static void runOnPreDraw(View view, Runnable runnable, boolean cancelDraw) {
        if (view == null) {
            return;
        }
        if (runnable == null) {
            return;
        }

        view.getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed before running, so the runnable fires only once even if it
                        // triggers another draw.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        runnable.run();
                        // Returning false cancels this frame's draw when cancelDraw is true.
                        return !cancelDraw;
                    }
                });
    }

}
