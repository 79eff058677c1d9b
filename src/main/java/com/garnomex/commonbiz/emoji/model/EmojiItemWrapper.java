/*
 * Wraps one parsed EmojiItem as an Emoji. Each getter reads the item's public field on every call,
 * so any later change to the item shows through the wrapper.
 */
package com.garnomex.commonbiz.emoji.model;

import com.garnomex.commonbiz.emoji.api.Emoji;

/**
 * An emoji of the list JSON seen as an Emoji.
 */
public class EmojiItemWrapper implements Emoji {
    private final EmojiPackage.EmojiItem item;

    public EmojiItemWrapper(EmojiPackage.EmojiItem item) {
        this.item = item;
    }

    @Override
    public String getKey() {
        return item.key;
    }

    @Override
    public String getUrl() {
        return item.url;
    }

    /**
     * The source is the same url that getUrl returns, because the item has no separate source
     * field.
     */
    @Override
    public String getSource() {
        return item.url;
    }

    @Override
    public int getWidth() {
        return item.width;
    }

    @Override
    public int getHeight() {
        return item.height;
    }
}
