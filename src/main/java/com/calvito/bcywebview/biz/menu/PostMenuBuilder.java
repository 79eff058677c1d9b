/*
 * Collects menu entries in insertion order and turns them into a menu container. create makes a
 * builder that by default already holds the shared copy entry, chained addItem calls append more
 * entries, and build hands the whole list to MenuItemGroupBuilder. The constants give each post
 * action an id and a ready-made entry that pairs the id with a label and an icon.
 */
package com.calvito.bcywebview.biz.menu;

import android.content.Context;

import com.garnomex.biz.base.R;
import com.garnomex.commonbiz.menu.item.MenuEntry;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.item.MenuItemContainer;
import com.garnomex.commonbiz.menu.item.MenuItemGroupBuilder;
import com.garnomex.commonbiz.menu.share.ShareMenuBuilder;

import java.util.ArrayList;
import java.util.List;

public class PostMenuBuilder {
    /**
     * 自定义菜单
     */
    public static final int MENU_COLLECT = 100;
    public static final int MENU_EDIT = 102;
    public static final int MENU_DELETE = 103;
    public static final int MENU_REPORT = 107;
    public static final int MENU_DANMAKU_TRANSPARENT = 108;
    public static final int MENU_STICK = 109;
    public static final int MENU_VIDEO_SETTINGS = 110;

    /**
     * COLLECT_ITEM and COLLECTED_ITEM share MENU_COLLECT, just as STICK_ITEM and UNSTICK_ITEM
     * share MENU_STICK, so each pair differs only in label and icon. A caller adds whichever entry
     * matches the post's current state, and code that checks the id treats both alike.
     */
    public static final MenuEntry COLLECT_ITEM = new MenuEntry(MENU_COLLECT, R.string.collect, R.drawable.d_ic_activities_collection);
    public static final MenuEntry COLLECTED_ITEM = new MenuEntry(MENU_COLLECT, R.string.has_collected, R.drawable.d_ic_activities_collection_active);
    public static final MenuEntry EDIT_ITEM = new MenuEntry(MENU_EDIT, R.string.edit, R.drawable.d_ic_activities_edit);
    public static final MenuEntry DELETE_ITEM = new MenuEntry(MENU_DELETE, R.string.delete, R.drawable.d_ic_activities_empty);
    public static final MenuEntry REPORT_ITEM = new MenuEntry(MENU_REPORT, R.string.report, R.drawable.d_ic_activities_report);
    public static final MenuEntry DANMAKU_ITEM = new MenuEntry(MENU_DANMAKU_TRANSPARENT, R.string.danmaku_transparent, R.drawable.d_ic_activities_bullet);

    public static final MenuEntry STICK_ITEM = new MenuEntry(MENU_STICK, R.string.main_page_stick, R.drawable.d_ic_activities_up);
    public static final MenuEntry UNSTICK_ITEM = new MenuEntry(MENU_STICK, R.string.cancle_stick, R.drawable.d_ic_activities_up_active);
    public static final MenuEntry VIDEO_SETTINGS_ITEM = new MenuEntry(MENU_VIDEO_SETTINGS, R.string.video_settings, R.drawable.d_ic_activities_setting);

    private Context context;
    /**
     * Entries are kept in the order they were added. Nothing removes or deduplicates them, so
     * adding the same entry twice lists it twice.
     */
    private List<MenuEntry> items;

    private PostMenuBuilder(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    public static PostMenuBuilder create(Context context) {
        return create(context, true);
    }

    /**
     * When withCopy is true, the copy entry is added before anything else, so it leads the menu.
     * The one-argument create passes true.
     */
    public static PostMenuBuilder create(Context context, boolean withCopy) {
        PostMenuBuilder postMenuBuilder = new PostMenuBuilder(context);
        if (withCopy) {
            postMenuBuilder.addItem(ShareMenuBuilder.copyItem);
        }
        return postMenuBuilder;
    }

    public PostMenuBuilder addItem(MenuEntry menuEntry) {
        items.add(menuEntry);
        return this;
    }


    /**
     * Each call makes a fresh group builder over the current list, so calling build again after
     * more addItem calls includes the new entries.
     */
    public MenuItemContainer<MenuItem2> build() {
        MenuItemContainer<MenuItem2> sMenuItemContainer;
        MenuItemGroupBuilder sBuilder = new MenuItemGroupBuilder(context);
        sMenuItemContainer = sBuilder.addItemSpecs(items).build();
        return sMenuItemContainer;
    }


}
