/*
 * Returns the pixel height or width that an Activity's window content actually occupies, falling
 * back to the screen size from ScreenUtils. Both methods walk the same view chain and differ only
 * in which dimension they read, and a null Activity yields 0.
 */
package com.ss.android.adlpwebview.utils;

import android.app.Activity;
import android.view.View;

import com.ss.android.ad.utils.ScreenUtils;

/**
 * 获取界面的 width/height 信息
 */
public class DecorViewSizeUtils {

    /**
     * 获取界面的高度信息
     */
    public static int getDecorHeight(final Activity activity) {
        if (activity == null) {
            return 0;
        }
        int displayHeight = ScreenUtils.getScreenHeight(activity);
        // Without a window or decor view there is nothing laid out to measure, so the screen size
        // is the answer.
        if (activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return displayHeight;
        }

        Object v = activity.getWindow().getDecorView();
        // Walks upward from the decor view until a parent is not a View or is null. Each positive
        // height overwrites the last one, so the outermost measured view wins, and views that are
        // not yet measured (height 0) leave the screen fallback in place.
        while (v instanceof View) {
            View view = (View) v;
            int height = view.getHeight();
            if (height > 0) {
                displayHeight = height;
            }
            v = view.getParent();
        }

        return displayHeight;
    }

    /**
     * 获取界面的宽度信息
     */
    public static int getDecorWidth(final Activity activity) {
        if (activity == null) {
            return 0;
        }
        int displayWidth = ScreenUtils.getScreenWidth(activity);
        if (activity.getWindow() == null || activity.getWindow().getDecorView() == null) {
            return displayWidth;
        }

        Object v = activity.getWindow().getDecorView();
        // Same upward walk as the height version, reading widths instead.
        while (v instanceof View) {
            View view = (View) v;
            int width = view.getWidth();
            if (width > 0) {
                displayWidth = width;
            }
            v = view.getParent();
        }

        return displayWidth;
    }
}
