/*
 * Accumulates SimpleMenuItem entries and prebuilt MenuItem2 objects, plus a group id and title,
 * then build turns them into a MenuItemGroup. The many add overloads differ only in how the title
 * and icon are supplied. Title resource ids are resolved to text immediately through the Context,
 * while icon resource ids are kept for SimpleMenuItem to load on demand. Overloads without an id
 * pass -1, the value of MenuItem2.NO_ID. Every adder returns this, so calls chain, and items keep
 * their order of addition.
 */
package com.garnomex.commonbiz.menu.item;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MenuItemGroupBuilder {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    /**
     * Left at 0 when setGroupId is never called.
     */
    private int groupId;
    /**
     * Kept in insertion order and copied into each group that build creates.
     */
    private List<MenuItem2> items = new ArrayList<>();
    private CharSequence title;

    public MenuItemGroupBuilder(Context context) {
        this.context = context;
    }

    public MenuItemGroupBuilder setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public MenuItemGroupBuilder setTitleRes(int titleRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(titleRes)}, this, patchRedirect, false, 19704);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        // Resolved now, so the string comes from the Context's resources at this call, not at
        // build.
        this.title = this.context.getString(titleRes);
        return this;
    }

    public MenuItemGroupBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public MenuItemGroupBuilder addItemWithIconRes(CharSequence title, int iconRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, new Integer(iconRes)}, this, patchRedirect, false, 19707);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        // Delegates with id -1; the icon resource stays unresolved until the item's getIcon runs.
        return addItemWithIdAndIconRes(-1, title, iconRes);
    }


    public MenuItemGroupBuilder addItemWithIcon(CharSequence title, Drawable iconRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{title, iconRes}, this, patchRedirect, false, 19697);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        return addItemWithIdAndIcon(-1, title, iconRes);
    }

    public MenuItemGroupBuilder addItemWithIconRes(int titleRes, int iconRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(titleRes), new Integer(iconRes)}, this, patchRedirect, false, 19695);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        // For example, titleRes 5 and iconRes 7 become addItemWithIds(-1, 5, 7). The resulting
        // item has id -1, the string for resource 5, and icon resource 7.
        return addItemWithIds(-1, titleRes, iconRes);
    }

    public MenuItemGroupBuilder addItemWithIcon(int titleRes, Drawable iconRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(titleRes), iconRes}, this, patchRedirect, false, 19709);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        return addItemWithIdAndIcon(-1, titleRes, iconRes);
    }

    public MenuItemGroupBuilder addItemWithIds(int id, int titleRes, int iconRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id), new Integer(titleRes), new Integer(iconRes)}, this, patchRedirect, false, 19698);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        // Goes through the int-icon constructor, so the icon loads lazily; an iconRes of 0 leaves
        // the item without an icon.
        this.items.add(createItemWithIconRes(id, this.context.getString(titleRes), iconRes));
        return this;
    }

    public MenuItemGroupBuilder addItemWithIdAndIcon(int id, int titleRes, Drawable iconRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id), new Integer(titleRes), iconRes}, this, patchRedirect, false, 19702);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        // Stores the given Drawable as is; a null Drawable means the item has no icon.
        this.items.add(createItem(id, context.getString(titleRes), iconRes));
        return this;
    }

    public MenuItemGroupBuilder addItemWithIdAndIconRes(int id, CharSequence title, int iconRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id), title, new Integer(iconRes)}, this, patchRedirect, false, 19700);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        this.items.add(createItemWithIconRes(id, title, iconRes));
        return this;
    }

    public MenuItemGroupBuilder addItemWithIdAndIcon(int id, CharSequence title, Drawable iconRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(id), title, iconRes}, this, patchRedirect, false, 19701);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        this.items.add(createItem(id, title, iconRes));
        return this;
    }

    public MenuItemGroupBuilder addItemSpec(MenuEntry spec) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{spec}, this, patchRedirect, false, 19703);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        // Uses the entry's id, title and icon as an id, a title resource and an icon resource, so
        // the title is resolved through the Context here.
        addItemWithIds(spec.getId(), spec.getTitle(), spec.getIcon());
        return this;
    }

    public MenuItemGroupBuilder addItemSpecs(Collection<MenuEntry> list) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{list}, this, patchRedirect, false, 19705);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        // A null collection throws NullPointerException, and so does a null entry at spec.getId;
        // entries are added in iteration order.
        Iterator<MenuEntry> it = list.iterator();
        while (it.hasNext()) {
            addItemSpec(it.next());
        }
        return this;
    }

    public MenuItemGroupBuilder addMenuItem(MenuItem2 item) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 19706);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        // Added without checks, so a null item is stored as given.
        this.items.add(item);
        return this;
    }

    public MenuItemGroupBuilder addMenuItems(Collection<MenuItem2> menuItem2s) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{menuItem2s}, this, patchRedirect, false, 19696);
        if (proxy.isSupported) {
            return (MenuItemGroupBuilder) proxy.result;
        }
        // A null collection throws NullPointerException from addAll.
        this.items.addAll(menuItem2s);
        return this;
    }

    public MenuItemContainer<MenuItem2> build() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 19699);
        if (proxy.isSupported) {
            return (MenuItemContainer) proxy.result;
        }
        // The group gets no icon of its own, and groupId and title are whatever was set, possibly
        // 0 and null. build can run repeatedly, each call creating a new group with its own copy
        // of the current list, though the item objects themselves are shared.
        MenuItemContainer<MenuItem2> group = new MenuItemGroup(this.context, this.groupId, this.title, (Drawable) null);
        group.addItems(this.items);
        return group;
    }

    /**
     * Wraps a Drawable-based item with the builder's Context.
     */
    private MenuItem2 createItem(int i, CharSequence title, Drawable iconRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), title, iconRes}, this, patchRedirect, false, 19694);
        if (proxy.isSupported) {
            return (MenuItem2) proxy.result;
        }
        return new SimpleMenuItem(this.context, i, title, iconRes);
    }

    /**
     * Same as createItem but keeps an icon resource id for later loading.
     */
    private MenuItem2 createItemWithIconRes(int i, CharSequence title, int iconRes) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), title, new Integer(iconRes)}, this, patchRedirect, false, 19708);
        if (proxy.isSupported) {
            return (MenuItem2) proxy.result;
        }
        return new SimpleMenuItem(this.context, i, title, iconRes);
    }
}
