/*
 * Callback for a tapped menu item, returning a boolean to the menu that invokes it.
 */
package com.garnomex.commonbiz.menu;

import com.garnomex.commonbiz.menu.item.MenuItem2;

public interface OnMenuItemClickListener {
    boolean onItemClick(MenuItem2 item);
}
