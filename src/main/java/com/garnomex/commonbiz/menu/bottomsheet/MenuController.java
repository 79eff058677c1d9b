/*
 * Contract for a menu that is given its items, a click listener and a dismiss callback, and can
 * then be shown, dismissed and asked whether it is visible.
 */
package com.garnomex.commonbiz.menu.bottomsheet;

import com.garnomex.commonbiz.menu.OnMenuDismissListener;
import com.garnomex.commonbiz.menu.OnMenuItemClickListener;
import com.garnomex.commonbiz.menu.item.MenuItem2;
import com.garnomex.commonbiz.menu.item.MenuItemContainer;

public interface MenuController<T extends MenuItem2> {

    void setMenu(MenuItemContainer<T> menu);

    void setItemClickListener(OnMenuItemClickListener listener);

    void setCallback(OnMenuDismissListener callback);

    void show();

    void dismiss();

    boolean isShowing();
}
