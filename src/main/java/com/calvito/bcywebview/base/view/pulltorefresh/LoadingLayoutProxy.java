/*
 * Keeps an ordered set of loading layouts so that a state change can be sent to each of them with
 * one call.
 */
package com.calvito.bcywebview.base.view.pulltorefresh;

import com.calvito.bcywebview.base.view.pulltorefresh.layout.LoadingLayout;

import java.util.LinkedHashSet;
import java.util.Set;

/** Hands the refreshing and reset states to every loading layout added to it. */
public class LoadingLayoutProxy {
    /**
     * The linked set keeps the order in which layouts were added and drops a layout added twice,
     * so it is never told twice.
     */
    private final Set<LoadingLayout> layouts = new LinkedHashSet<>();

    public void addLayout(LoadingLayout layout) {
        // A null layout is ignored, so the loops never meet one.
        if (layout != null) {
            layouts.add(layout);
        }
    }

    public void refreshing() {
        for (LoadingLayout layout : layouts) {
            layout.refreshing();
        }
    }

    public void reset() {
        for (LoadingLayout layout : layouts) {
            layout.reset();
        }
    }
}
