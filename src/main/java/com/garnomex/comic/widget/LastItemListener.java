package com.garnomex.comic.widget;

/**
 * Told when the last item came into view.
 */
public interface LastItemListener {

    void onLast();
}
