/*
 * Menu item that also holds a list of child items, with add and remove operations.
 */
package com.garnomex.commonbiz.menu.item;

import java.util.List;

public interface MenuItemContainer<T extends MenuItem2> extends MenuItem2 {
    void addItem(T t);

    void addItems(List<T> list);

    List<T> getItems();

    void removeItem(T t);

    void removeItems(List<T> list);
}
