/*
 * Filters circle entries by a case-insensitive substring match on their names and hands the
 * matches to the listener on the calling thread. The constructor lower-cases the keyword once, and
 * execute lower-cases each name with the same Locale.ROOT, so both sides compare alike.
 */
package com.garnomex.biz.circle.filter;

import com.garnomex.commonbiz.model.CircleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the filter entries whose name contains the keyword (ignoring case) and hands them to the listener.
 */
class KeywordFilterTask {
    private final List<CircleItem> items;
    private final String keyword;
    private final CircleFiltrateActivity.SearchResultListener listener;

    KeywordFilterTask(List<CircleItem> items, String keyword, CircleFiltrateActivity.SearchResultListener listener) {
        this.items = items;
        // The keyword must not be null. An empty keyword matches every named entry, because
        // contains("") is true.
        this.keyword = keyword.toLowerCase(Locale.ROOT);
        this.listener = listener;
    }

    void execute() {
        List<CircleItem> found = new ArrayList<>();
        for (CircleItem item : items) {
            // Entries without a name never match.
            if (item.getName() != null && item.getName().toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(item);
            }
        }
        // Called even when nothing matched, with an empty list.
        listener.onSearchResult(found);
    }
}
