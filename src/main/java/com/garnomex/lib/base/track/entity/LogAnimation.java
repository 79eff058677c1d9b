/*
 * Builds tracking parameters that describe an animation: create() returns a fresh entity with its
 * own LogParams, and each setter writes one string under a fixed key and returns the same object
 * so calls can be chained. Every method first asks PatchProxy with changeQuickRedirect, and when
 * the returned result reports isSupported it returns that result instead of running its own body.
 */
package com.garnomex.lib.base.track.entity;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class LogAnimation extends LogEntity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LogAnimation() {
    }

    public static LogAnimation create() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 23326);
        if (result.isSupported) {
            return (LogAnimation) result.result;
        }
        return new LogAnimation();
    }

    /**
     * Writes animation_id with no check, so a second call overwrites the first and a null value is
     * stored as a null entry.
     */
    public LogAnimation setAnimationID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23324);
        if (result.isSupported) {
            return (LogAnimation) result.result;
        }
        put("animation_id", value);
        return this;
    }

    public LogAnimation setAnimationItemID(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23323);
        if (result.isSupported) {
            return (LogAnimation) result.result;
        }
        put("animation_item_id", value);
        return this;
    }

    public LogAnimation setAnimationName(String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{value}, this, changeQuickRedirect, false, 23325);
        if (result.isSupported) {
            return (LogAnimation) result.result;
        }
        put("animation_name", value);
        return this;
    }
}
