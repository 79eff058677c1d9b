package com.garnomex.commonbiz.emoji.api;

/**
 * Source of the emoji list JSON; a newer update time makes the managers parse it again.
 */
public interface EmojiDataProvider {
    long getLastUpdateTime();

    String getCachedEmojiList();
}
