package com.garnomex.comic.widget;

/**
 * Told when the reader scrolled to the bottom of the list.
 */
public interface TailListener {

    void onBottom();
}
