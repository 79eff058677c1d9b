/*
 * Event carrying a style key, a value and the danmakus it targets, which StyleEventHandler reads.
 */
package com.garnomex.commonbiz.danmaku.control.event;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;

public class StyleEvent extends Event2 {

    public static final String TEXT_COLOR_KEY = "text_color";
    public static final String TRANSPARENT_KEY = "transparent";
    private String key;
    private Object value;
    private BaseDanmaku[] styles;

    /**
     * Passing no danmakus gives an empty array. The handler treats that as a view-wide change for
     * alpha and as a no-op for color.
     */
    public StyleEvent(String key, Object value, BaseDanmaku... styles) {
        this.key = key;
        this.value = value;
        this.styles = styles;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public BaseDanmaku[] getStyles() {
        return styles;
    }
}
