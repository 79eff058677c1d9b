/*
 * Event asking for one danmaku to be shown or hidden; ShowDanmakuEventHandler carries it out.
 */
package com.garnomex.commonbiz.danmaku.control.event;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;

public class ShowDanmakuEvent extends Event2 {

    private BaseDanmaku danmaku;
    /**
     * Defaults to true, so the one-argument constructor requests showing.
     */
    private boolean visible = true;

    public ShowDanmakuEvent(BaseDanmaku danmaku) {
        this.danmaku = danmaku;
    }

    public ShowDanmakuEvent(BaseDanmaku danmaku, boolean visible) {
        this.danmaku = danmaku;
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public BaseDanmaku getDanmaku() {
        return danmaku;
    }
}
