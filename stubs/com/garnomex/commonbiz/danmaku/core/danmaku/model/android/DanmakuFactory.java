/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it), written from the app's calls.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.model.android;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;

/** Makes danmakus of a type, on screen as long as the context's speed factor gives. */
public class DanmakuFactory {
    public static final long BASE_DURATION = 3800L;

    public BaseDanmaku createDanmaku(int type, DanmakuContext context) {
        BaseDanmaku danmaku = new BaseDanmaku(type);
        float factor = context != null && context.scrollSpeedFactor > 0 ? context.scrollSpeedFactor : 1f;
        danmaku.duration = (long) (BASE_DURATION * factor);
        if (context != null) {
            danmaku.flags = context.globalFlags;
        }
        return danmaku;
    }
}
