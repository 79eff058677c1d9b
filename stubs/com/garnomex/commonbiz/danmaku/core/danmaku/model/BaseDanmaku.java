/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it), written from the app's calls.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.model;

import android.util.SparseArray;

public class BaseDanmaku {
    public String id;
    public int index;
    public CharSequence text;
    public int textColor;
    public float textSize;
    public int shadowColor;
    public int borderColor;
    public long danmakuId;
    public long itemId;
    public long userId;
    /** The line asked for (-1: any free line). */
    public int x;
    /** Priority: above 0 it is shown even when the screen holds its maximum. */
    public int z;
    /** How long it stays on screen, in ms; set by the factory. */
    public Long duration;
    public int flags;
    public final int type;
    private long time;
    private DanmakuTimer timer;
    private float left;
    private float top;
    private float right;
    private float bottom;
    private final SparseArray<Object> tags = new SparseArray<>();
    private boolean visible = true;

    public BaseDanmaku() {
        this(1);
    }

    public BaseDanmaku(int type) {
        this.type = type;
    }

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

    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public void setTimer(DanmakuTimer timer) {
        this.timer = timer;
    }

    public DanmakuTimer getTimer() {
        return timer;
    }

    /** Where the view drew it last. */
    public void layout(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }
}
