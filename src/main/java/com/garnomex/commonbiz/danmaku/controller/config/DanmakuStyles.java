/*
 * Wraps a transparency value in an immutable TextStyle. createTextStyle reads the value from
 * DanmakuPrefs and falls back to the given default.
 */
package com.garnomex.commonbiz.danmaku.controller.config;

import android.content.Context;

import com.garnomex.commonbiz.danmaku.config.prefs.DanmakuPrefs;

/**
 * Text styles of danmakus.
 */
public class DanmakuStyles {

    /** The viewer's saved transparency, else the given default. */
    public static TextStyle createTextStyle(Context context, float defaultTransparency) {
        // Each call reads the preference again and builds a new TextStyle, so a later save shows
        // on the next call.
        return new TextStyle(DanmakuPrefs.getTransparency(context, defaultTransparency));
    }

    public static class TextStyle {
        private final float transparency;

        public TextStyle(float transparency) {
            this.transparency = transparency;
        }

        public float getTransparency() {
            return transparency;
        }
    }
}
