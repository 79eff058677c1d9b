/*
 * Collects menu item groups, listeners and tracking parameters through chained setters, then shows
 * them in a bottom sheet dialog and logs an impression event. Callers start with create, add
 * groups and listeners in any order, and finish with show. Every call to show builds a fresh
 * BottomMenuDialog from the current state. The builder's item list is handed to the dialog's
 * NestedMenuGroup without copying, so the two share it.
 */
package com.garnomex.commonbiz.menu;

import android.content.Context;

import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.item.MenuItemContainer;
import com.garnomex.commonbiz.menu.item.NestedMenuGroup;
import com.garnomex.commonbiz.menu.bottomsheet.BottomMenuDialog;
import com.garnomex.commonbiz.menu.bottomsheet.MenuController;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.EventLogger;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareMenuBuilder {
    public static ChangeQuickRedirect patchRedirect;
    private Context context;
    /**
     * True by default; passed to the BottomMenuDialog constructor on each build.
     */
    private boolean dismissOnClick = true;
    private JSONObject extraParams;
    /**
     * Top-level groups in insertion order; this same list object becomes the dialog menu's
     * children.
     */
    private List<MenuItemContainer<MenuItem2>> items = new ArrayList<>();
    private OnMenuDismissListener onDismissListener;
    private OnMenuItemClickListener onItemClickListener;

    private ShareMenuBuilder(Context context) {
        this.context = context;
    }

    /**
     * The only way to construct a builder, since the constructor is private; PatchProxy may supply
     * the instance instead.
     */
    public static ShareMenuBuilder create(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, patchRedirect, true, 19691);
        if (proxy.isSupported) {
            return (ShareMenuBuilder) proxy.result;
        }
        return new ShareMenuBuilder(context);
    }

    /**
     * A null group is skipped rather than stored.
     */
    public ShareMenuBuilder addItem(MenuItemContainer<MenuItem2> item) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 19692);
        if (proxy.isSupported) {
            return (ShareMenuBuilder) proxy.result;
        }
        if (item != null) {
            this.items.add(item);
        }
        return this;
    }

    public ShareMenuBuilder addItems(List<MenuItemContainer<MenuItem2>> items) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{items}, this, patchRedirect, false, 19689);
        if (proxy.isSupported) {
            return (ShareMenuBuilder) proxy.result;
        }
        // Null and empty lists are skipped, but null entries inside a non-empty list are added as
        // given.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        return this;
    }

    /** The form most callers use: a click handler added as an item sets the click listener. */
    public ShareMenuBuilder addItem(OnMenuItemClickListener listener) {
        return setOnItemClickListener(listener);
    }

    /** The form most callers use: one built container added through addItems. */
    public ShareMenuBuilder addItems(MenuItemContainer<MenuItem2> item) {
        return addItem(item);
    }

    public ShareMenuBuilder setOnItemClickListener(OnMenuItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    public ShareMenuBuilder setOnDismissListener(OnMenuDismissListener listener) {
        this.onDismissListener = listener;
        return this;
    }

    public ShareMenuBuilder setDismissOnClick(boolean dismiss) {
        this.dismissOnClick = dismiss;
        return this;
    }

    public ShareMenuBuilder setExtraParams(JSONObject extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    /**
     * trackHandler may be null, in which case the event goes to the EventLogger.log overload
     * without a handler.
     */
    public void show(ITrackHandler trackHandler) {
        if (PatchProxy.proxy(new Object[]{trackHandler}, this, patchRedirect, false, 19693).isSupported) {
            return;
        }
        // The dialog is shown before the event is built, so the impression is logged only if show
        // returns without throwing.
        buildPopup().show();

        Event event = Event.create("share_impression");

        // Extra parameters, when set, are merged into the event through addParams.
        if (this.extraParams != null) {
            event.addParams(this.extraParams);
        }
        if (trackHandler != null) {
            EventLogger.log(trackHandler, event);
        } else {
            EventLogger.log(event);
        }
    }

    private MenuController<MenuItemContainer<MenuItem2>> buildPopup() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 19690);
        if (proxy.isSupported) {
            return (MenuController) proxy.result;
        }
        // The listeners and flag are read at build time, so setters called after show affect only
        // the next show.
        BottomMenuDialog menuController = new BottomMenuDialog(this.context, this.dismissOnClick);
        menuController.setCallback(this.onDismissListener);
        menuController.setItemClickListener(this.onItemClickListener);
        menuController.setMenu(new NestedMenuGroup(this.items));
        return menuController;
    }
}
