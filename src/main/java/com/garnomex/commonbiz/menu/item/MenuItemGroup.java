/*
 * A titled menu item holding a mutable list of child MenuItem2 entries; MenuItemGroupBuilder.build
 * returns one as its container. The icon may be given as a Drawable or a resource id. A resource
 * id is turned into a Drawable only on the first getIcon call, and the result is then cached.
 * Titles from resource ids are resolved through the stored Context at the moment setTitleRes runs.
 */
package com.garnomex.commonbiz.menu.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.garnomex.design.util.WidgetUtil;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class MenuItemGroup implements MenuItemContainer<MenuItem2> {
    public static ChangeQuickRedirect patchRedirect;
    private final Context context;
    /**
     * Zero means no icon resource; getIcon only loads when this is non-zero.
     */
    private int iconRes;
    private Drawable icon;
    /**
     * Constructors without an id leave it at 0, not MenuItem2.NO_ID.
     */
    private int id;
    private List<MenuItem2> items;
    private CharSequence title;

    public MenuItemGroup(Context context) {
        // Each constructor starts a fresh child list, so no two groups begin with the same list.
        this.items = new ArrayList();
        this.iconRes = 0;
        this.context = context;
    }

    public MenuItemGroup(Context context, int id, CharSequence title, int iconRes) {
        this.items = new ArrayList();
        this.iconRes = 0;
        this.context = context;
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }

    public MenuItemGroup(Context context, int id, CharSequence title, Drawable icon) {
        this.items = new ArrayList();
        this.iconRes = 0;
        this.context = context;
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public MenuItemGroup(Context context, CharSequence title, int iconRes) {
        this.items = new ArrayList();
        this.iconRes = 0;
        this.context = context;
        this.title = title;
        this.iconRes = iconRes;
    }

    public MenuItemGroup(Context context, CharSequence title, Drawable icon) {
        this.items = new ArrayList();
        this.iconRes = 0;
        this.context = context;
        this.title = title;
        this.icon = icon;
    }

    @Override
    public int getId() {
        return this.id;
    }

    @Override
    public List<MenuItem2> getItems() {
        // Returns the live list, so changes made by the caller change this group's children.
        return this.items;
    }

    @Override
    public CharSequence getTitle() {
        return this.title;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    @Override
    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    @Override
    public void addItem(MenuItem2 item) {
        if (PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 19721).isSupported) {
            return;
        }
        this.items.add(item);
    }

    @Override
    public void addItems(List<MenuItem2> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, patchRedirect, false, 19716).isSupported) {
            return;
        }
        // The entries are copied into this group's list; a null list throws NullPointerException.
        this.items.addAll(items);
    }

    @Override
    public void removeItem(MenuItem2 item) {
        if (PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 19718).isSupported) {
            return;
        }
        // Removes the first element equal to item, if any; further equal entries stay.
        this.items.remove(item);
    }

    @Override
    public void removeItems(List<MenuItem2> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, patchRedirect, false, 19720).isSupported) {
            return;
        }
        this.items.removeAll(items);
    }

    @Override
    public Drawable getIcon() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 19717);
        if (proxy.isSupported) {
            return (Drawable) proxy.result;
        }
        // Loads the resource once. After icon is set, a later setIconRes has no effect on what
        // this returns until setIcon(null) is called.
        if (this.icon == null && this.iconRes != 0) {
            this.icon = WidgetUtil.getDrawable(this.iconRes);
        }
        return this.icon;
    }

    @Override
    public void setTitleRes(int titleRes) {
        if (PatchProxy.proxy(new Object[]{new Integer(titleRes)}, this, patchRedirect, false, 19719).isSupported) {
            return;
        }
        // context.getString throws Resources.NotFoundException for an unknown id.
        this.title = this.context.getString(titleRes);
    }

    @Override
    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}
