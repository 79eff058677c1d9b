/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it). A plain stand-in: it holds what it is given and
 * draws nothing.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.model;

import android.util.SparseArray;

public class BaseDanmaku {
    public String id;
    public int index;
    public CharSequence text;
    public int textColor;
    private final SparseArray<Object> tags = new SparseArray<>();
    private boolean visible = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public Object getTag(int key) {
        return tags.get(key);
    }

    public void setTag(int key, Object value) {
        tags.put(key, value);
    }
}
