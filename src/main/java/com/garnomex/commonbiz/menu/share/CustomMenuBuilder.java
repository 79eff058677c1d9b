/*
 * Collects menu entries in the order they are added and turns them into an untitled
 * MenuItemContainer through MenuItemGroupBuilder. A builder comes from create or
 * createWithDefaults, which may seed it with the copy-link entry. Chained addItem calls then
 * append entries, and build hands the list to a new group builder. Each method first consults the
 * patch proxy and returns that proxy's result instead when isSupported is set.
 */
package com.garnomex.commonbiz.menu.share;

import android.content.Context;

import com.garnomex.commonbiz.menu.item.MenuEntry;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.item.MenuItemContainer;
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class CustomMenuBuilder {
    public static ChangeQuickRedirect changeQuickRedirect;

    private List<MenuEntry> items = new ArrayList<>();
    private Context context;

    public static CustomMenuBuilder create(Context context) {
        // create is createWithDefaults with showCopyLink true, so the list starts with
        // ShareMenuBuilder.copyItem.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 19738);
        if (proxy.isSupported) {
            return (CustomMenuBuilder) proxy.result;
        }
        return createWithDefaults(context, true);
    }

    public static CustomMenuBuilder createWithDefaults(Context context, boolean showCopyLink) {
        // The boolean reaches the proxy boxed as a Byte: 1 for true and 0 for false.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Byte(showCopyLink ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 19737);
        if (proxy.isSupported) {
            return (CustomMenuBuilder) proxy.result;
        }
        CustomMenuBuilder builder = new CustomMenuBuilder(context);
        if (showCopyLink) {
            builder.addItem(ShareMenuBuilder.copyItem);
        }
        return builder;
    }

    private CustomMenuBuilder(Context context) {
        this.context = context;
    }

    public CustomMenuBuilder addItem(MenuEntry item) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 19736);
        if (proxy.isSupported) {
            return (CustomMenuBuilder) proxy.result;
        }
        // Entries are appended as given, with no check for duplicates.
        items.add(item);
        return this;
    }

    public MenuItemContainer<MenuItem2> build() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 19739);
        if (proxy.isSupported) {
            return (MenuItemContainer<MenuItem2>) proxy.result;
        }
        // Each build makes a fresh MenuItemGroupBuilder from the stored context and the collected
        // items.
        return new MenuItemGroupBuilder(context)
                .addItemSpecs(items)
                .build();
    }

}
