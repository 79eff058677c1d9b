/*
 * Wraps one parsed group of the emoji list JSON as an EmojiCollection. The constructor copies the
 * cover and wraps each item in an EmojiItemWrapper exactly once, so every later call to getEmojis
 * returns the same list of wrappers.
 */
package com.garnomex.commonbiz.emoji.impl;

import com.garnomex.commonbiz.emoji.api.Emoji;
import com.garnomex.commonbiz.emoji.api.EmojiCollection;
import com.garnomex.commonbiz.emoji.model.EmojiItemWrapper;
import com.garnomex.commonbiz.emoji.model.EmojiPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the list JSON seen as an EmojiCollection.
 */
public class EmojiItemWrapper2 implements EmojiCollection {
    private final List<Emoji> emojis = new ArrayList<>();
    private final String cover;

    public EmojiItemWrapper2(EmojiPackage.EmojiGroup group) {
        cover = group.cover;
        // A group whose emojis array is absent gives an empty list rather than null, and
        // processGroups drops collections that are empty.
        if (group.emojis != null) {
            for (EmojiPackage.EmojiItem item : group.emojis) {
                emojis.add(new EmojiItemWrapper(item));
            }
        }
    }

    @Override
    public List<Emoji> getEmojis() {
        // This is the stored ArrayList itself, not a copy, so a caller that changes it changes
        // this collection.
        return emojis;
    }

    @Override
    public String getCover() {
        return cover;
    }
}
