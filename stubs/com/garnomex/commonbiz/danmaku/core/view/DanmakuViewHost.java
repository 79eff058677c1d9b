/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it). A plain stand-in: it holds what it is given and
 * draws nothing.
 */
package com.garnomex.commonbiz.danmaku.core.view;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuCollection;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.android.DanmakuContext;
import com.garnomex.commonbiz.danmaku.core.danmaku.parser.DanmakuParser;

/** What a danmaku view offers its controller. */
public interface DanmakuViewHost {
    /** Told of a tap: first the danmakus under it, then (if none took it) the view itself. */
    interface OnDanmakuClickListener {
        boolean filterCollection(DanmakuCollection collection);

        boolean filterItems(DanmakuCollection collection);

        boolean filterHost(DanmakuViewHost view);
    }

    /** The same listener under the name the player kit's danmaku provider uses. */
    interface Listener extends OnDanmakuClickListener {
    }

    void prepare(DanmakuParser parser, DanmakuContext config);

    DanmakuContext getConfig();

    boolean isPrepared();

    boolean isShown();

    void start();

    void pause();

    void resume();

    void stop();

    void release();

    void show();

    void hide();

    void clear();

    void seekTo(Long position);

    void addDanmaku(BaseDanmaku danmaku);

    void removeAllDanmakus(boolean isClearDanmakusOnScreen);

    void showDanmaku(BaseDanmaku danmaku);

    void hideDanmaku(BaseDanmaku danmaku);

    void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure);

    void setCallback(DanmakuHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    void showFps(boolean show);

    void enableDrawingCache(boolean enable);
}
