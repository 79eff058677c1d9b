/*
 * Drives a danmaku view host for a player by forwarding each control call to the view that
 * setDanmakuView stored; while no view is set, those calls do nothing. One DanmakuContext in the
 * config field collects the settings, the playback timer and the appearance values. start passes
 * that context, together with the parser, to the view's prepare step, and the view begins running
 * only when its onPrepared callback fires. This means setDanmakuView and setParser (or setLoader)
 * must come before start, while the click listener can be set before or after it. Most methods
 * first let the static patch redirect take over when it reports support.
 */
package com.garnomex.commonbiz.danmaku.control;

import android.text.Spanned;

import com.garnomex.commonbiz.danmaku.control.config.DanmakuAppearance;
import com.garnomex.commonbiz.danmaku.control.event.Event2;
import com.garnomex.commonbiz.danmaku.control.event.EventDispatcher;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuSettings;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuTimer;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.android.CacheStuffer;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.android.DanmakuContext;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.android.SpannedCacheStuffer;
import com.garnomex.commonbiz.danmaku.core.danmaku.parser.DanmakuParser;
import com.garnomex.commonbiz.danmaku.core.view.DanmakuHandler;
import com.garnomex.commonbiz.danmaku.core.view.DanmakuViewHost;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.util.List;

public class DanmakuPresenter implements DanmakuControl {
    /**
     * When this is set and reports support for a method's id, PatchProxy's result replaces the
     * method body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The single context that setSettings, setPlaybackSync and applyDanmakuConfig write into.
     * setup passes this same object to prepare, so values written before start are present when
     * the view prepares.
     */
    private DanmakuContext config = DanmakuContext.a();
    private DanmakuViewHost danmakuView;
    private DanmakuParser parser;
    private DanmakuViewHost.OnDanmakuClickListener clickListener;
    /**
     * setup passes this, with a SpannedCacheStuffer, to the context. When releaseResource is
     * called, it nulls only Spanned text and leaves plain string text on the danmaku.
     * prepareDrawing does nothing.
     */
    private CacheStuffer.Proxy filterCallback = new CacheStuffer.Proxy() {
        @Override
        public void releaseResource(BaseDanmaku baseDanmaku) {
            if (baseDanmaku.text instanceof Spanned) {
                // Clear spanned text.
                baseDanmaku.text = null;
            }
        }

        @Override
        public void prepareDrawing(BaseDanmaku baseDanmaku, boolean isVisibleChanged) {
        }
    };

    @Override
    public void setSettings(DanmakuSettings danmakuSettings) {
        if (PatchProxy.proxy(new Object[]{danmakuSettings}, this, patchRedirect, false, 18122).isSupported) {
            return;
        }

        config.a(danmakuSettings);
    }

    @Override
    public void setDanmakuView(DanmakuViewHost danmakuViewHost) {
        danmakuView = danmakuViewHost;
    }

    @Override
    public void setParser(DanmakuParser parser) {
        this.parser = parser;
    }

    /** The loader the player kit's provider hands over is the parser the view prepares with. */
    public void setLoader(DanmakuParser loader) {
        setParser(loader);
    }

    /** The player's clock: danmakus run by the playback position. */
    public void setPlaybackSync(DanmakuTimer playbackSync) {
        config.syncTimer = playbackSync;
    }

    /**
     * Passes the listener on as the click listener. This compiles only because
     * DanmakuViewHost.Listener is an OnDanmakuClickListener.
     */
    public void setFilterCallback(DanmakuViewHost.Listener listener) {
        setClickListener(listener);
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18110).isSupported) {
            return;
        }

        // All the work happens in setup. Calling start again clears the view and prepares it anew
        // with a fresh callback.
        setup();
    }

    @Override
    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18111).isSupported) {
            return;
        }

        // Every forwarding method repeats this null check: a call made before setDanmakuView is
        // dropped, not queued for later.
        if (danmakuView == null) {
            return;
        }

        danmakuView.pause();
    }

    @Override
    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18125).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }

        danmakuView.resume();
    }

    @Override
    public void hide() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18121).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }

        danmakuView.hide();
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18126).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }

        danmakuView.show();
    }

    @Override
    public void clear() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18127).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }

        danmakuView.clear();
    }

    @Override
    public void seekTo(long position) {
        if (PatchProxy.proxy(new Object[]{new Long(position)}, this, patchRedirect, false, 18115).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }

        danmakuView.seekTo(Long.valueOf(position));
    }

    @Override
    public void sendDanmaku(BaseDanmaku danmaku) {
        if (PatchProxy.proxy(new Object[]{danmaku}, this, patchRedirect, false, 18114).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }

        danmakuView.addDanmaku(danmaku);
    }

    @Override
    public void onDanmakuDisplayed(BaseDanmaku danmaku) {
    }

    @Override
    public void onDanmakuListLoaded(List<BaseDanmaku> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, patchRedirect, false, 18116).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }

        // Only a null list acts here, by calling removeAllDanmakus(true). Any non-null list, even
        // an empty one, causes no call.
        if (list == null) {
            danmakuView.removeAllDanmakus(true);
        }
    }

    private void setup() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18113).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }

        // Clearing happens before the parser check, so a start with no parser still empties the
        // view and then returns.
        clear();

        DanmakuParser loaderParser = parser;
        if (loaderParser == null) {
            return;
        }

        // The view is captured in a final local so that the callback starts the view that was
        // actually prepared, even if setDanmakuView later replaces the field.
        final DanmakuViewHost view = danmakuView;

        // This is applied to config before prepare receives that same context object.
        config.a(new SpannedCacheStuffer(), filterCallback);

        // Each setup installs a new callback. Only onPrepared acts, so the view is started from
        // there rather than right after prepare.
        view.setCallback(new DanmakuHandler.Callback() {
            public static ChangeQuickRedirect patchRedirect;

            @Override
            public void onPrepared() {
                if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18109).isSupported) {
                    return;
                }

                view.start();
            }

            @Override
            public void onDanmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void onTimerUpdated(DanmakuTimer info) {
            }

            @Override
            public void onDrawingFinished() {
            }
        });

        // Reapplies the stored listener, so a listener set before the view existed still reaches
        // it.
        view.setOnDanmakuClickListener(clickListener);
        view.prepare(loaderParser, config);

        // These two calls run after prepare has been given the parser and context.
        view.showFps(false);
        view.enableDrawingCache(true);
    }

    @Override
    public boolean isShown() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18123);
        if (proxy.isSupported) {
            return ((Boolean)proxy.result).booleanValue();
        }

        // Returns false whenever no view is set, as isPrepared does below.
        return danmakuView != null && danmakuView.isShown();
    }

    @Override
    public boolean isPrepared() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18120);
        if (proxy.isSupported) {
            return ((Boolean)proxy.result).booleanValue();
        }

        return danmakuView != null && danmakuView.isPrepared();
    }

    @Override
    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18117).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }
        danmakuView.stop();
    }

    @Override
    public void destroy() {
        if (PatchProxy.proxy(new Object[0], this, patchRedirect, false, 18124).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }
        // The danmakuView reference is kept after release, so later calls still go to this view.
        danmakuView.release();
    }

    @Override
    public <T extends Event2> void dispatchEvent(T event2) {
        if (PatchProxy.proxy(new Object[]{event2}, this, patchRedirect, false, 18112).isSupported) {
            return;
        }

        if (danmakuView == null) {
            return;
        }

        // With no view, the event's result stays as it was. A fresh Event2 carries code 0 and
        // reports success even though nothing ran.
        EventDispatcher.dispatch(event2, danmakuView);
    }

    @Override
    public void applyDanmakuConfig(DanmakuAppearance danmakuAppearance) {
        if (PatchProxy.proxy(new Object[]{danmakuAppearance}, this, patchRedirect, false, 18118).isSupported) {
            return;
        }

        // Each appearance value is passed, in this fixed order, into the chained calls on the
        // context. The style pair is split into its first element, unboxed to int, and its second
        // element; a null pair or a null first element throws a NullPointerException.
        config.h(danmakuAppearance.getMaxVisibleSize())
                .a(danmakuAppearance.getTransparency())
                .b(danmakuAppearance.isBold())
                .c(danmakuAppearance.getScaleTextSize())
                .e(danmakuAppearance.getScrollSpeedFactor())
                .a(danmakuAppearance.isDuplicateMergingEnabled())
                .b(danmakuAppearance.getMaxLines())
                .d(danmakuAppearance.getOverlapping())
                .c(danmakuAppearance.isTopVisible())
                .c(danmakuAppearance.isBottomVisible())
                .c(danmakuAppearance.isScrollVisible())
                .a(danmakuAppearance.isSpecialVisible())
                .a(danmakuAppearance.getMargin())
                .f(danmakuAppearance.getMarginTop())
                .a(danmakuAppearance.getDanmakuStyle().first.intValue(), danmakuAppearance.getDanmakuStyle().second)
                .a(danmakuAppearance.isAlignBottom());

        // The list is copied into an Integer array only when it is non-empty. A null or empty list
        // makes no call on the context.
        List<Integer> blocked = danmakuAppearance.getBlockedTypes();
        if (blocked != null && !blocked.isEmpty()) {
            Integer[] blockTypes = new Integer[blocked.size()];
            blocked.toArray(blockTypes);
            config.b(blockTypes);
        }
    }

    @Override
    public void setClickListener(DanmakuViewHost.OnDanmakuClickListener onClickListener) {
        if (PatchProxy.proxy(new Object[]{onClickListener}, this, patchRedirect, false, 18119).isSupported) {
            return;
        }

        // The listener is kept in the field as well as applied to the current view, because setup
        // reapplies it to the view it prepares.
        this.clickListener = onClickListener;
        if (danmakuView != null) {
            danmakuView.setOnDanmakuClickListener(onClickListener);
        }
    }
}
