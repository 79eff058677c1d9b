/*
 * A single menu entry holding an id, a title, and either a Drawable or a drawable resource id;
 * MenuItemGroupBuilder creates these. The resource id is turned into a Drawable only on the first
 * getIcon call, and the result is cached in icon.
 */
package com.garnomex.commonbiz.menu.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.garnomex.design.util.WidgetUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class SimpleMenuItem implements MenuItem2 {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    private Drawable icon;
    /**
     * Zero stands for no resource; getIcon loads nothing while this is 0 and icon is null.
     */
    private int iconRes = 0;
    /**
     * Constructors without an id leave it at 0; the builder passes -1 when no id is given.
     */
    private int id;
    private CharSequence title;

    public SimpleMenuItem(Context context) {
        this.context = context;
    }

    public SimpleMenuItem(Context context, int id, CharSequence title, int iconRes) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }

    public SimpleMenuItem(Context context, int id, CharSequence title, Drawable icon) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public SimpleMenuItem(Context context, CharSequence title, int iconRes) {
        this.context = context;
        this.title = title;
        this.iconRes = iconRes;
    }

    public SimpleMenuItem(Context context, CharSequence title, Drawable icon) {
        this.context = context;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public CharSequence getTitle() {
        return this.title;
    }

    @Override
    public Drawable getIcon() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 19714);
        if (proxy.isSupported) {
            return (Drawable) proxy.result;
        }
        // For example, iconRes 7 with no icon loads drawable 7 once. A later setIconRes(9) still
        // returns drawable 7, because icon is no longer null.
        if (this.icon == null && this.iconRes != 0) {
            this.icon = WidgetUtil.getDrawable(this.iconRes);
        }
        return this.icon;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void setTitleRes(int titleRes) {
        if (PatchProxy.proxy(new Object[]{new Integer(titleRes)}, this, patchRedirect, false, 19715).isSupported) {
            return;
        }
        // Resolved once, here, through the stored Context; a later resource change does not update
        // the title.
        this.title = this.context.getString(titleRes);
    }

    @Override
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
