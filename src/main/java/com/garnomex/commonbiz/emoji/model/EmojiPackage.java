/*
 * A plain field model that the list JSON is read into. Any field missing from the JSON stays null,
 * and the int sizes stay 0.
 */
package com.garnomex.commonbiz.emoji.model;

import java.util.List;

/**
 * The emoji list JSON: groups of emojis.
 */
public class EmojiPackage {
    public List<EmojiGroup> groups;

    public static class EmojiGroup {
        public String name;
        public String cover;
        public List<EmojiItem> emojis;
    }

    public static class EmojiItem {
        public String key;
        public String url;
        public int width;
        public int height;
    }
}
