/*
 * Filters a list of circles on the calling thread, keeping those whose name contains the key
 * regardless of case. They stay in their original order, circles without a name are skipped, and
 * the new list goes to the callback.
 */
package com.calvito.bcywebview.biz.circles.filtrate;

import com.garnomex.commonbiz.model.CircleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks the circles whose name contains the key (ignoring case) and hands them to the filter screen's callback.
 */
class CircleFilterTask {
    private final List<CircleItem> items;
    private final String key;
    private final CircleFiltrateActivity.CircleFilterCallback callback;

    CircleFilterTask(List<CircleItem> items, String key, CircleFiltrateActivity.CircleFilterCallback callback) {
        this.items = items;
        // The key is lowered once with Locale.ROOT, so the device language does not change
        // matching. An empty key matches every named circle.
        this.key = key.toLowerCase(Locale.ROOT);
        this.callback = callback;
    }

    void execute() {
        List<CircleItem> found = new ArrayList<>();
        for (CircleItem item : items) {
            if (item.getName() != null && item.getName().toLowerCase(Locale.ROOT).contains(key)) {
                found.add(item);
            }
        }
        callback.onResult(found);
    }
}
