/*
 * Base for event handlers. It holds the target view, and subclasses need a public constructor
 * taking that view so EventDispatcher can build them.
 */
package com.garnomex.commonbiz.danmaku.control.event;

import com.garnomex.commonbiz.danmaku.core.view.DanmakuViewHost;

public abstract class EventHandler<C extends Event2> {
    protected DanmakuViewHost danmakuView;

    public EventHandler(DanmakuViewHost danmakuView) {
        this.danmakuView = danmakuView;
    }

    public abstract void handle(C event);
}
