/*
 * Stand-in for the danmaku renderer library that the app bundles under this package (a renamed
 * DanmakuFlameMaster fork; no registry serves it), written from the app's calls.
 */
package com.garnomex.commonbiz.danmaku.core.danmaku.model.android;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuCollection;

import java.util.ArrayList;
import java.util.List;

/** A time-ordered list, safe to fill from a loading thread while the view walks it. */
public class AndroidDanmakuCollection implements DanmakuCollection {
    private final List<BaseDanmaku> items = new ArrayList<>();

    @Override
    public void forEach(Visitor<BaseDanmaku> visitor) {
        List<BaseDanmaku> copy;
        synchronized (items) {
            copy = new ArrayList<>(items);
        }
        for (BaseDanmaku danmaku : copy) {
            if (visitor.visit(danmaku) == 0) {
                return;
            }
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (items) {
            return items.isEmpty();
        }
    }

    @Override
    public void addItem(BaseDanmaku danmaku) {
        synchronized (items) {
            int i = items.size();
            while (i > 0 && items.get(i - 1).getTime() > danmaku.getTime()) {
                i--;
            }
            items.add(i, danmaku);
        }
    }
}
