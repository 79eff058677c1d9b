/*
 * Top-level menu container whose children are themselves item containers; ShareMenuBuilder uses it
 * to hand its groups to the bottom dialog. It carries only a title and the child list. Its id is
 * always -1, its icon is always null, and the icon and title-resource setters do nothing.
 */
package com.garnomex.commonbiz.menu.item;

import android.graphics.drawable.Drawable;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.ArrayList;
import java.util.List;

public class NestedMenuGroup implements MenuItemContainer<MenuItemContainer<MenuItem2>> {
    public static ChangeQuickRedirect patchRedirect;
    private List<MenuItemContainer<MenuItem2>> children;
    private CharSequence title;

    public NestedMenuGroup() {
        this.children = new ArrayList();
    }

    public NestedMenuGroup(List<MenuItemContainer<MenuItem2>> children) {
        // Keeps the passed list itself rather than a copy, so adds and removes here change the
        // caller's list and the reverse. A null list makes add and remove throw
        // NullPointerException.
        this.children = children;
    }

    @Override
    public List<MenuItemContainer<MenuItem2>> getItems() {
        return this.children;
    }

    @Override
    public int getId() {
        // Always -1, the value of MenuItem2.NO_ID.
        return -1;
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
    public void addItem(MenuItemContainer<MenuItem2> item) {
        if (PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 19711).isSupported) {
            return;
        }
        this.children.add(item);
    }

    @Override
    public void addItems(List<MenuItemContainer<MenuItem2>> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, patchRedirect, false, 19710).isSupported) {
            return;
        }
        this.children.addAll(items);
    }

    @Override
    public void removeItem(MenuItemContainer<MenuItem2> item) {
        if (PatchProxy.proxy(new Object[]{item}, this, patchRedirect, false, 19713).isSupported) {
            return;
        }
        this.children.remove(item);
    }

    @Override
    public void removeItems(List<MenuItemContainer<MenuItem2>> items) {
        if (PatchProxy.proxy(new Object[]{items}, this, patchRedirect, false, 19712).isSupported) {
            return;
        }
        // Removes every child equal to any entry in items.
        this.children.removeAll(items);
    }

    @Override
    public void setIcon(Drawable icon) {
    }


    @Override
    public Drawable getIcon() {
        return null;
    }

    @Override
    public void setTitleRes(int titleRes) {
    }

    @Override
    public void setIconRes(int iconRes) {

    }

}
