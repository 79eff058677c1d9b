/*
 * Picks an action by matching the event key together with the runtime type of its value. It then
 * either sets alpha on the view's config or recolors the named danmakus one by one.
 */
package com.garnomex.commonbiz.danmaku.control.event;

import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.danmaku.core.view.DanmakuViewHost;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * Applies a style event, such as transparency or text color, to the danmaku view.
 */
public class StyleEventHandler extends EventHandler<StyleEvent> {
    public static ChangeQuickRedirect patchRedirect;

    public StyleEventHandler(DanmakuViewHost danmakuView) {
        super(danmakuView);
    }

    @Override
    public void handle(StyleEvent event) {
        if (PatchProxy.proxy(new Object[]{event}, this, patchRedirect, false, 18129).isSupported) {
            return;
        }

        String key = event.getKey();
        Object value = event.getValue();
        // Both the key and the value type must match, otherwise nothing happens and the result
        // stays success. For example, a value boxed from 0.5 is a Double, not a Float, and is
        // ignored; only 0.5f is applied.
        if (StyleEvent.TRANSPARENT_KEY.equals(key) && value instanceof Float) {
            applyAlpha((float) value, event.getStyles());
        } else if (StyleEvent.TEXT_COLOR_KEY.equals(key) && value instanceof Integer) {
            applyTextColor((int) value, event.getStyles());
        }
    }

    private void applyAlpha(float alpha, BaseDanmaku[] styles) {
        if (PatchProxy.proxy(new Object[]{new Float(alpha), styles}, this, patchRedirect, false, 18130).isSupported) {
            return;
        }

        // Alpha goes to the view's config only when no danmakus are named. A non-empty array makes
        // no call.
        if (styles == null || styles.length == 0) {
            danmakuView.getConfig().a(alpha);
        }
    }

    private void applyTextColor(int textColor, BaseDanmaku[] styles) {
        if (PatchProxy.proxy(new Object[]{new Integer(textColor), styles}, this, patchRedirect, false, 18131).isSupported) {
            return;
        }

        // Color needs at least one danmaku. Each danmaku gets the new textColor and is then passed
        // to invalidateDanmaku with false.
        if (styles == null || styles.length == 0) {
            return;
        }

        for (BaseDanmaku style : styles) {
            style.textColor = textColor;
            danmakuView.invalidateDanmaku(style, false);
        }
    }
}
