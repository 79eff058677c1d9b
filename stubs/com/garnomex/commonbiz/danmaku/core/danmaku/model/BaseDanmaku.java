/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it). A plain stand-in: it holds what it is given and
 * draws nothing.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.model;

public class BaseDanmaku {
    public CharSequence text;
    public int textColor;
    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
