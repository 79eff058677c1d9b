/*
 * A Context wrapper that carries per-list state: a debug flag, an extra Bundle, an optional
 * ImpressionManager, a lazily created main-thread Handler and a link to the next track handler.
 * The adapter and delegates reach it as their list context, and DelegateManager reads isDebug from
 * it once when built. It joins track-handler chaining only by storing the next handler;
 * handleTrackEvent itself does nothing with the event.
 */
package com.garnomex.lib.list;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.base.track.ITrackHandler;
import com.bytedance.article.common.impression.ImpressionManager;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * ListContext，列表的上下文，提供调试开关、额外参数、曝光管理和埋点处理。
 */
public class ListContext extends ContextWrapper implements ITrackHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Defaults to the local-test channel. Changing it after a DelegateManager is built does not
     * change that manager.
     */
    private boolean debug = App.isLocalTestChannel();
    /**
     * Never null; getExtra returns this same Bundle, so callers modify it in place.
     */
    private Bundle extra = new Bundle();
    private ImpressionManager impressionManager;

    private Handler handler;
    private ITrackHandler nextTrackHandler;

    /**
     * Leaves the next track handler and the impression manager null until they are set.
     */
    public ListContext(Context base) {
        super(base);
    }

    public ListContext(Context context, ITrackHandler nextTrackHandler) {
        super(context);
        this.nextTrackHandler = nextTrackHandler;
    }

    public ListContext(Context context, ITrackHandler nextTrackHandler, ImpressionManager impressionManager) {
        super(context);
        this.nextTrackHandler = nextTrackHandler;
        this.impressionManager = impressionManager;
    }

    @Override
    public void handleTrackEvent(Event event) {
    }

    @Override
    public void setNextHandler(ITrackHandler iTrackHandler) {
        this.nextTrackHandler = iTrackHandler;
    }

    @Override
    public ITrackHandler getNextHandler() {
        return nextTrackHandler;
    }

    public void setImpressionManager(ImpressionManager impressionManager) {
        this.impressionManager = impressionManager;
    }

    public ImpressionManager getImpressionManager() {
        return impressionManager;
    }

    public Handler getMainHandler() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23768);
        if (proxy.isSupported) {
            return (Handler) proxy.result;
        }
        // Created on the first call and reused afterwards; it is bound to the main looper
        // whichever thread asks.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public Bundle getExtra() {
        return extra;
    }
}
