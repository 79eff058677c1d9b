package com.garnomex.comic.widget;

/**
 * Told when the reader scrolled back to the top.
 */
public interface HeadListener {

    void onHead();
}
