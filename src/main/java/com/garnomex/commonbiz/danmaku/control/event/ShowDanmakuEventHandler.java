/*
 * Serves ShowDanmakuEvent for EventDispatcher. It first updates the danmaku's own visibility flag
 * and then asks the view to show or hide that danmaku.
 */
package com.garnomex.commonbiz.danmaku.control.event;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.danmaku.core.view.DanmakuViewHost;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Shows or hides a specified danmaku.
 */
public class ShowDanmakuEventHandler extends EventHandler<ShowDanmakuEvent> {
    public static ChangeQuickRedirect patchRedirect;

    public ShowDanmakuEventHandler(DanmakuViewHost danmakuView) {
        super(danmakuView);
    }

    @Override
    public void handle(ShowDanmakuEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 18132).isSupported) {
            return;
        }

        BaseDanmaku danmaku = event.getDanmaku();
        // The flag is set before either view call, in both branches. A null danmaku throws here,
        // and the dispatcher records that as a failure result.
        danmaku.setVisible(event.isVisible());
        if (event.isVisible()) {
            danmakuView.showDanmaku(danmaku);
        } else {
            danmakuView.hideDanmaku(danmaku);
        }
    }
}
