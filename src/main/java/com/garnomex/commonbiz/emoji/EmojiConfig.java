/*
 * Compile-time constants shared by the emoji code, including a channel name and a debug flag.
 */
package com.garnomex.commonbiz.emoji;

public final class EmojiConfig {
    public static final String CHANNEL = "release";
    public static final boolean DEBUG = false;
    public static final String EMPTY = "";
}
