/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it). A plain stand-in: it holds what it is given and
 * draws nothing.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.model.android;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuSettings;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuTimer;
import java.util.Map;

/**
 * The renderer's settings, under the library's short member names: transparency, text scale,
 * scroll speed, the most danmakus on screen and the playback clock are kept and drawn by.
 */
public class DanmakuContext {
    public float transparency = 1f;
    public float scaleTextSize = 1f;
    public float scrollSpeedFactor = 1f;
    public int maxVisibleSize;
    public int globalFlags;
    public final DanmakuFactory danmakuFactory = new DanmakuFactory();
    /** The clock danmakus run by; null: the view's own. */
    public DanmakuTimer syncTimer;
    public CacheStuffer cacheStuffer;
    public CacheStuffer.Proxy cacheStufferProxy;

    public static DanmakuContext a() {
        return new DanmakuContext();
    }

    public void a(DanmakuSettings settings) {
    }

    public DanmakuContext a(CacheStuffer stuffer, CacheStuffer.Proxy proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    /** Transparency of every danmaku, 0..1. */
    public DanmakuContext a(float transparency) {
        this.transparency = transparency;
        globalFlags++;
        return this;
    }

    public DanmakuContext a(boolean value) {
        return this;
    }

    public DanmakuContext a(int margin) {
        return this;
    }

    public DanmakuContext a(int style, float[] values) {
        return this;
    }

    public DanmakuContext b(boolean bold) {
        return this;
    }

    public DanmakuContext b(Map<Integer, Integer> maxLines) {
        return this;
    }

    public DanmakuContext b(Integer[] blockedTypes) {
        return this;
    }

    public DanmakuContext c(float scaleTextSize) {
        this.scaleTextSize = scaleTextSize;
        globalFlags++;
        return this;
    }

    public DanmakuContext c(boolean visible) {
        return this;
    }

    public DanmakuContext d(Map<Integer, Boolean> overlapping) {
        return this;
    }

    public DanmakuContext e(float scrollSpeedFactor) {
        this.scrollSpeedFactor = scrollSpeedFactor;
        return this;
    }

    public DanmakuContext f(int marginTop) {
        return this;
    }

    public DanmakuContext h(int maxVisibleSize) {
        this.maxVisibleSize = maxVisibleSize;
        return this;
    }
}
