package com.garnomex.commonbiz.menu.item;

/**
 * A menu entry given by resources: its id, the title string resource and the icon drawable resource.
 */
public class MenuEntry {

    private final int id;
    private final int title;
    private final int icon;

    public MenuEntry(int id, int titleResId, int iconResId) {
        this.id = id;
        this.title = titleResId;
        this.icon = iconResId;
    }

    public int getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
