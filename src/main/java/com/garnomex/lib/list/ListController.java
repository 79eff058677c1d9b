/*
 * Interface for editing and reading a list made of three sections: headers, items and footers.
 * Each section can be appended to, inserted into at a position, updated by old object or by index,
 * removed from, and replaced in full. replaceList swaps all three in one call. Getters return each
 * section or the whole list, an object's index and a section's count, while the last two methods
 * work in adapter positions.
 */
package com.garnomex.lib.list;

import java.util.List;

public interface ListController {

    void addItem(Object item);

    void addItems(List<?> items);

    void addItem(int pos, Object item);

    void addItems(int pos, List<?> items);

    void removeItem(Object item);

    void moveItem(int fromPosition, Object item);

    void updateItem(Object oldItem, Object newItem);

    void updateItem(int index, Object newItem);

    void addHeader(Object header);

    void addHeader(int pos, Object header);

    void updateHeader(Object oldHeader, Object newHeader);

    void updateHeader(int index, Object newHeader);

    void removeHeader(Object header);

    void addFooter(Object footer);

    void addFooter(int pos, Object footer);

    void updateFooter(Object oldFooter, Object newFooter);

    void updateFooter(int index, Object newFooter);

    void removeFooter(Object footer);

    void replaceItems(List<?> newItems);

    void replaceHeaders(List<?> newHeaders);

    void replaceFooters(List<?> newFooters);

    void replaceList(List<?> newHeaders, List<?> newItems, List<?> newFooters);

    List<Object> getHeaders();

    List<Object> getFooters();

    List<Object> getItems();

    List<Object> getList();

    int getHeaderIndex(Object header);

    int getHeaderCount();

    int getFooterIndex(Object footer);

    int getFooterCount();

    int getItemCount();

    int getItemIndex(Object item);

    Object getItemByAdapterPosition(int adapterPosition);

    int getAdapterItemCount();
}
