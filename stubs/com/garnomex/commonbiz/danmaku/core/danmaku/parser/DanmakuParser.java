/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it), written from the app's calls.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.parser;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuCollection;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuTimer;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.android.AndroidDanmakuCollection;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.android.DanmakuContext;

/** Hands the view its danmakus; the view sets the context, clock and density before it asks. */
public class DanmakuParser {
    protected DanmakuContext danmakuContext;
    protected DanmakuTimer timer;
    protected float displayDensity = 1f;

    public void setup(DanmakuContext context, DanmakuTimer timer, float displayDensity) {
        this.danmakuContext = context;
        this.timer = timer;
        this.displayDensity = displayDensity;
    }

    /**
     * The danmakus to show; a plain parser has none. May block (a loader asks its server): the
     * view calls it off the main thread.
     */
    public DanmakuCollection getDanmakus() {
        return new AndroidDanmakuCollection();
    }
}
