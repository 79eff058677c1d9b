package com.garnomex.commonbiz.emoji.api;

import java.util.List;

/**
 * A group of emojis shown together.
 */
public interface EmojiCollection {
    List<Emoji> getEmojis();

    String getCover();
}
