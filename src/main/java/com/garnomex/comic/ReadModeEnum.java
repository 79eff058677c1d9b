/*
 * Lists the three values used by ComicController's setReadMode and getReadMode.
 */
package com.garnomex.comic;

public enum ReadModeEnum {
    FLIP_RIGHT,
    FLIP_LEFT,
    FLIP_STRIP
}
