package com.garnomex.commonbiz.emoji.api;

/**
 * One emoji of a collection: the key written in text ("[smile]"), its image and its size.
 */
public interface Emoji {
    String getKey();

    String getUrl();

    String getSource();

    int getWidth();

    int getHeight();
}
