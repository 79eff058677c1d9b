/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it), written from the app's calls.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.model;

/** Danmakus in time order. */
public interface DanmakuCollection {
    /** A visitor returns 0 to stop the walk, anything else to go on. */
    interface Visitor<T> {
        int visit(T item);
    }

    void forEach(Visitor<BaseDanmaku> visitor);

    boolean isEmpty();

    void addItem(BaseDanmaku danmaku);
}
