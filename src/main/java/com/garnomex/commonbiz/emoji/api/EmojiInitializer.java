package com.garnomex.commonbiz.emoji.api;

import android.content.Context;

import java.util.List;

/**
 * Entry point of the emoji data: set up once, then looked up by key.
 */
public interface EmojiInitializer {
    EmojiInitializer initialize(Context context, EmojiDataProvider source, EmojiImageLoader imageLoader);

    void parseEmojis();

    Emoji getEmojiItem(String uniqueKey);

    List<EmojiCollection> getGroups();
}
