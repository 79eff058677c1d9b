package com.garnomex.commonbiz.emoji.impl;

import com.garnomex.commonbiz.emoji.api.EmojiCollection;

import java.util.Iterator;
import java.util.List;

/**
 * Helpers for parsed emoji groups.
 */
public class EmojiUtils {
    /**
     * Drops the groups that hold no emoji.
     */
    public static void processGroups(List<EmojiCollection> groups) {
        Iterator<EmojiCollection> iterator = groups.iterator();
        while (iterator.hasNext()) {
            List<?> emojis = iterator.next().getEmojis();
            if (emojis == null || emojis.isEmpty()) {
                iterator.remove();
            }
        }
    }
}
