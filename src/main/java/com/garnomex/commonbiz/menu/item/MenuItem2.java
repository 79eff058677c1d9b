/*
 * Contract for one menu entry with an id, title and icon, each settable directly or from a
 * resource id.
 */
package com.garnomex.commonbiz.menu.item;

import android.graphics.drawable.Drawable;

public interface MenuItem2 {
    public static final int NO_ID = -1;

    int getId();

    Drawable getIcon();

    CharSequence getTitle();

    void setIcon(Drawable drawable);

    void setIconRes(int iconRes);

    void setTitle(CharSequence title);

    void setTitleRes(int titleRes);
}
