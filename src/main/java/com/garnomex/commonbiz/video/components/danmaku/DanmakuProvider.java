/*
 * Wires a danmaku view to a playback-synced presenter, then lets the user send, like and report
 * individual danmaku through the network API. attach builds the presenter and a loader from the
 * configured view and item id, and registers a filter callback that opens a popup menu for touched
 * danmaku. The popup routes to the like toggle or the report sheet, and each of those calls
 * requireLogin before doing anything. All network calls share the current session token and
 * itemId, and the popup auto-hides through a runnable posted on the view. setView must run before
 * attach, because attach does nothing further when the view is not a DanmakuViewHost.
 */
package com.garnomex.commonbiz.video.components.danmaku;

import android.content.Context;
import android.graphics.Rect;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.garnomex.commonbiz.auth.session.SessionManager;
import com.garnomex.commonbiz.danmaku.control.DanmakuControl;
import com.garnomex.commonbiz.danmaku.control.DanmakuPresenter;
import com.garnomex.commonbiz.danmaku.control.event.ShowDanmakuEvent;
import com.garnomex.commonbiz.danmaku.control.event.StyleEvent;
import com.garnomex.commonbiz.danmaku.core.view.DanmakuViewHost;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.BaseDanmaku;
import com.garnomex.commonbiz.danmaku.core.danmaku.model.DanmakuCollection;
import com.garnomex.commonbiz.net.NetErrorHandler;
import com.garnomex.commonbiz.service.user.service.IAccountService;
import com.garnomex.commonbiz.video.R;
import com.garnomex.commonbiz.video.components.danmaku.api.DanmakuApiV2;
import com.garnomex.commonbiz.video.components.danmaku.api.DanmakuInfo;
import com.garnomex.commonbiz.video.components.danmaku.config.DanmakuConfigFactory;
import com.garnomex.commonbiz.video.components.danmaku.operation.DanmakuLikePopup;
import com.garnomex.commonbiz.video.components.danmaku.operation.DanmakuOperationHelper;
import com.garnomex.commonbiz.video.components.danmaku.operation.DanmakuPanelFactory;
import com.garnomex.commonbiz.video.components.danmaku.operation.DanmakuReportPanel;
import com.garnomex.design.toast.MyToast;
import com.garnomex.lib.base.track.Event;
import com.garnomex.lib.cmc.CMC;
import com.garnomex.lib.net.BCYCaller;
import com.garnomex.lib.net.BCYDataCallback;
import com.garnomex.lib.net.BCYNetError;
import com.garnomex.lib.net.request.SimpleParamsRequest;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import kotlin.Unit;

/**
 * Holds one presenter per attach call; every public entry point checks engine for null, so calls
 * made before attach or after release have no effect.
 */
public class DanmakuProvider {
    /**
     * Every method first asks PatchProxy.proxy with this field and its own integer id; when the
     * result reports isSupported, the method returns that result and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "DanmakuProvider";
    private Context context;
    /**
     * Replaced on each attach and set to null by release; the previous instance is cleared before
     * it is dropped.
     */
    private DanmakuControl engine;
    private DanmakuPlaybackSync host;
    /**
     * A different class from this one that shares its simple name, which is why it is fully
     * qualified; it builds BaseDanmaku instances and loads danmaku for itemId.
     */
    private com.garnomex.commonbiz.video.components.danmaku.provider.DanmakuProvider textBuilder;
    /**
     * The report panel currently shown, if any; setNightMode dismisses it.
     */
    private DanmakuReportPanel actionSheet;
    /**
     * Recreated for every touched danmaku; the old popup is dismissed before a new one is built.
     */
    private DanmakuLikePopup popupMenu;

    private String itemId;
    private View view;
    /**
     * Upper bound applied to send offsets; a value of zero or less turns the clamp off in
     * showDanmaku.
     */
    private int maxOffset;
    private ReportListener reportListener;

    public DanmakuProvider(Context context) {
        this.context = context;
    }

    public void setView(View view) {
        this.view = view;
    }

    public String getItemId() {
        return this.itemId;
    }

    /**
     * Rebuilds the whole danmaku pipeline for a new item: it resets the presenter, creates a
     * loader with the item id and offset cap, hands both to the playback host, then starts the
     * presenter and installs the tap filter.
     */
    public void attach(final DanmakuPlaybackSync host, final String itemId, int maxOffset) {
        if (PatchProxy.proxy(new Object[]{host, itemId, new Integer(maxOffset)}, this, changeQuickRedirect, false, 21048).isSupported) {
            return;
        }
        // These are stored before the view check, so getItemId and the offset clamp reflect the
        // new item even when the view is not a DanmakuViewHost and nothing else is set up.
        this.maxOffset = maxOffset;
        this.itemId = itemId;

        if (!(this.view instanceof DanmakuViewHost)) {
            return;
        }
        // Registers a one-shot layout listener; the height is applied on the next layout pass
        // rather than right away.
        updateViewHeight();
        DanmakuViewHost danmakuView = (DanmakuViewHost) this.view;
        if (this.engine != null) {
            this.engine.clear();
            this.engine = null;
        }

        this.host = host;
        DanmakuPresenter poster = new DanmakuPresenter();
        textBuilder = new com.garnomex.commonbiz.video.components.danmaku.provider.DanmakuProvider(context, itemId, maxOffset);
        textBuilder.setTextColor(DanmakuConfigFactory.getSettings().getDiggColor());
        // host may be null; the presenter still receives it through setPlaybackSync below, but the
        // host is only told about the controller and loader when it exists.
        if (host != null) {
            host.setDanmakuController(poster);
            host.setDanmakuLoader(textBuilder);
        }
        poster.applyDanmakuConfig(DanmakuConfigFactory.getPortraitConfig(context));
        poster.setPlaybackSync(host);
        poster.setDanmakuView(danmakuView);
        poster.setLoader(textBuilder);
        // The filter callback is installed after start, and engine is assigned last, so
        // showDanmaku and the other entry points only see the presenter once it is fully
        // configured.
        poster.start();
        poster.setFilterCallback(new DanmakuViewHost.Listener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean filterCollection(DanmakuCollection collection) {
                // For a touched collection, visits each danmaku and opens the action menu for it;
                // because each visit rebuilds the popup, only the last visited danmaku keeps a
                // menu.
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{collection}, this, changeQuickRedirect, false, 21039);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                if (collection != null) {
                    collection.forEach(new DanmakuCollection.Visitor<BaseDanmaku>() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public int visit(BaseDanmaku baseDanmaku) {
                            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{baseDanmaku}, this, changeQuickRedirect, false, 21038);
                            if (proxyResult.isSupported) {
                                return (Integer) proxyResult.result;
                            }
                            showActionMenu(baseDanmaku);
                            return 1;
                        }
                    });
                }

                // Reports the touch as handled only when there was at least one danmaku; null or
                // empty collections return false so the event can pass on.
                return collection != null && !collection.isEmpty();
            }

            @Override
            public boolean filterItems(DanmakuCollection collection) {
                // Item-level and host-level touches are never consumed here.
                return false;
            }

            @Override
            public boolean filterHost(DanmakuViewHost view) {
                return false;
            }
        });
        engine = poster;
    }

    /**
     * Swaps the presenter config (landscape config when nightMode is true, portrait otherwise),
     * closes any open popup and report sheet, and schedules a height recalculation for the new
     * layout.
     */
    public void setNightMode(boolean nightMode) {
        if (PatchProxy.proxy(new Object[]{new Byte(nightMode ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 21059).isSupported) {
            return;
        }
        if (engine != null) {
            engine.applyDanmakuConfig(nightMode ? DanmakuConfigFactory.getLandscapeConfig(context) : DanmakuConfigFactory.getPortraitConfig(context));
        }
        hideActionMenu();
        if (actionSheet != null) {
            actionSheet.dismiss();
        }
        updateViewHeight();
    }

    public void setReportListener(ReportListener reportListener) {
        this.reportListener = reportListener;
    }

    /**
     * True only while a presenter exists and it reports itself as shown.
     */
    public boolean isRunning() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21050);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return (engine != null && engine.isShown());
    }

    public void pause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21065).isSupported) {
            return;
        }
        if (engine != null) {
            engine.stop();
        }
    }

    public void resume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21051).isSupported) {
            return;
        }
        if (engine != null) {
            engine.destroy();
        }
    }

    /**
     * Detaches this controller from the host, closes the popup, and clears the presenter; itemId,
     * view and host are kept, so attach can be called again.
     */
    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21054).isSupported) {
            return;
        }
        if (host != null) {
            host.setDanmakuController(null);
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        if (engine != null) {
            engine.clear();
            engine = null;
        }
    }

    /**
     * Sends the opacity to the running presenter as a "transparent" style event;
     * DanmakuConfigFactory.reset runs even when there is no presenter.
     */
    public void setOpacity(float opacity) {
        if (PatchProxy.proxy(new Object[]{new Float(opacity)}, this, changeQuickRedirect, false, 21062).isSupported) {
            return;
        }
        if (engine != null) {
            engine.dispatchEvent(new StyleEvent("transparent", opacity));
        }
        DanmakuConfigFactory.reset();
    }

    /**
     * Shows a danmaku right away and, unless localOnly is set, also posts it to the server; empty
     * content or a missing presenter or loader makes this a no-op.
     */
    public void showDanmaku(CharSequence content, int offset, boolean localOnly) {
        if (PatchProxy.proxy(new Object[]{content, new Integer(offset), new Byte(localOnly ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 21063).isSupported) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (engine != null && textBuilder != null) {
            // Clamps only when a cap is set; with maxOffset 30000 an offset of 45000 becomes
            // 30000, while with maxOffset 0 any offset passes unchanged.
            if (maxOffset > 0 && offset > maxOffset) {
                offset = maxOffset;
            }
            BaseDanmaku baseDanmaku = textBuilder.createDanmaku(content, offset);
            baseDanmaku.x = -1;
            baseDanmaku.z = 1;

            // The local danmaku is shown before the request, so it appears even if the send later
            // fails; the same object is passed on so its id can be filled in afterwards.
            engine.sendDanmaku(baseDanmaku);

            // The clamped offset is the one sent, so server and screen agree on the timing.
            if (!localOnly) {
                sendDanmaku2(baseDanmaku, String.valueOf(content), offset);
            }
        }
    }

    public void showDanmaku(CharSequence content, int offset) {
        if (PatchProxy.proxy(new Object[]{content, new Integer(offset)}, this, changeQuickRedirect, false, 21055).isSupported) {
            return;
        }
        showDanmaku(content, offset, false);
    }

    /**
     * Posts the text, item id, offset and session token; on success it writes the returned id back
     * into the on-screen danmaku so later like and report calls can refer to it.
     */
    private void sendDanmaku2(final BaseDanmaku danmaku, final String text, final int offset) {
        if (PatchProxy.proxy(new Object[]{danmaku, text, new Integer(offset)}, this, changeQuickRedirect, false, 21046).isSupported) {
            return;
        }
        BCYCaller.call(BCYCaller.createService(DanmakuApiV2.class).sendDanmaku(SimpleParamsRequest.create()
                .addParams("item_id", itemId)
                .addParams("offset_time", offset)
                .addParams("text", text)
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())),
                new BCYDataCallback<DanmakuInfo>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(DanmakuInfo result) {
                handleSendResult(result);
            }

            public void handleSendResult(DanmakuInfo result) {
                if (PatchProxy.proxy(new Object[]{result}, this, changeQuickRedirect, false, 21041).isSupported) {
                    return;
                }
                // A null id from the server is stored as 0.
                danmaku.danmakuId = result.getDanmakuId() == null ? 0 : result.getDanmakuId();
            }

            @Override
            public void onDataError(BCYNetError error) {
                if (PatchProxy.proxy(new Object[]{error}, this, changeQuickRedirect, false, 21042).isSupported) {
                    return;
                }
                super.onDataError(error);
                // The error handler gets a callback that repeats this same request with the same
                // danmaku, text and offset; whether and when it runs is left to the handler.
                NetErrorHandler.INSTANCE.handleError(null, error, () -> retrySend(danmaku, text, offset));
            }

            private Unit retrySend(BaseDanmaku danmaku, String text, int offset) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{danmaku, text, new Integer(offset)}, this, changeQuickRedirect, false, 21040);
                if (proxyResult.isSupported) {
                    return (Unit) proxyResult.result;
                }
                sendDanmaku2(danmaku, text, offset);
                return Unit.INSTANCE;
            }
        });

    }

    /**
     * Builds a fresh popup for one danmaku, anchored to the danmaku's left edge and, in screen
     * coordinates, to its bottom edge, or to its top edge when it sits in the lower half; the
     * popup hides itself after five seconds.
     */
    private void showActionMenu(BaseDanmaku danmaku) {
        if (PatchProxy.proxy(new Object[]{danmaku}, this, changeQuickRedirect, false, 21056).isSupported) {
            return;
        }
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        // The ShowDanmakuEvent marks this danmaku in the presenter while its menu is open;
        // removeDanmaku sends the matching event with false.
        if (engine != null) {
            engine.dispatchEvent(new ShowDanmakuEvent(danmaku));
        }
        boolean below = true;
        int offset = (int) danmaku.getLeft();
        int viewBasePadding = (int) danmaku.getBottom();
        int top = (int) danmaku.getTop();
        // anchor at the top edge when the danmaku sits in the lower half of the view
        if (top > getViewHeight() / 2) {
            // Example: with a measured view height of 400 and a danmaku top of 250, 250 > 200, so
            // the popup is anchored at y 250 and opens upward.
            viewBasePadding = top;
            below = false;
        }
        // display change padding to global
        Rect globalRect = new Rect();
        // The danmaku coordinates are relative to the view, so the view's top on screen is added
        // to place the popup in window coordinates.
        view.getGlobalVisibleRect(globalRect);
        viewBasePadding += globalRect.top;
        // The popup starts in the liked state when the danmaku is already liked.
        this.popupMenu = new DanmakuLikePopup(context, DanmakuOperationHelper.isOperationActive(danmaku));
        this.popupMenu.setReportListener(clickText -> onMenuReport(danmaku, clickText));
        this.popupMenu.setOnLikeListener(() -> onMenuLike(danmaku));
        // Closing the popup in any way clears the highlight set above.
        this.popupMenu.setOnDismissListener(() -> removeDanmaku(danmaku));

        this.popupMenu.showAt(below, offset, viewBasePadding);
        // Any earlier hide timer is cancelled first, so the five second delay counts from the
        // newest popup.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 5000L);
    }

    private void onMenuReport(BaseDanmaku danmaku, String text) {
        if (PatchProxy.proxy(new Object[]{danmaku, text}, this, changeQuickRedirect, false, 21067).isSupported) {
            return;
        }
        // The report sheet is opened before the popup is hidden.
        showDenounceDialog(danmaku);
        hideActionMenu();
    }

    private boolean onMenuLike(BaseDanmaku danmaku) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{danmaku}, this, changeQuickRedirect, false, 21047);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return likeDanmaku2(danmaku);
    }

    /**
     * Runs when the popup is dismissed; hides the menu, stops the hide timer, and tells the
     * presenter to drop the highlight for this danmaku.
     */
    private void removeDanmaku(BaseDanmaku danmaku) {
        if (PatchProxy.proxy(new Object[]{danmaku}, this, changeQuickRedirect, false, 21058).isSupported) {
            return;
        }
        hideActionMenu();
        if (engine != null) {
            engine.dispatchEvent(new ShowDanmakuEvent(danmaku, false));
        }
    }

    /**
     * Opens the report panel for a danmaku; it sends the user to login and stops if they are
     * logged out, and it also stops when the danmaku has no text.
     */
    private void showDenounceDialog(final BaseDanmaku danmaku) {
        if (PatchProxy.proxy(new Object[]{danmaku}, this, changeQuickRedirect, false, 21069).isSupported) {
            return;
        }
        if (requireLogin()) {
            return;
        }
        if (TextUtils.isEmpty(danmaku.text)) {
            return;
        }
        actionSheet = DanmakuPanelFactory.create(context);
        // The panel shows the danmaku text so the user can see what is being reported.
        actionSheet.setHintText(String.valueOf(danmaku.text));
        actionSheet.setReportListener(text -> onDenounceSelected(danmaku, text));
        actionSheet.show();
    }

    private void onDenounceSelected(BaseDanmaku danmaku, String value) {
        if (PatchProxy.proxy(new Object[]{danmaku, value}, this, changeQuickRedirect, false, 21052).isSupported) {
            return;
        }
        reportDanmaku2(danmaku, value);
    }

    /**
     * Logs a "denounce" react event, then sends the danmaku id, chosen report type and session
     * token; only success is handled, and it shows a toast.
     */
    private void reportDanmaku2(final BaseDanmaku danmaku, final String type) {
        if (PatchProxy.proxy(new Object[]{danmaku, type}, this, changeQuickRedirect, false, 21066).isSupported) {
            return;
        }
        // The event is logged before the request, so it is recorded even when the request fails.
        reportEvent2("denounce");

        // danmaku.danmakuId is 0 for a sent danmaku whose server response is still pending or came
        // back without an id.
        BCYCaller.call(BCYCaller.createService(DanmakuApiV2.class).reportDanmaku(SimpleParamsRequest.create()
                .addParams("danmaku_id", danmaku.danmakuId)
                .addParams("dtype", type)
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())),
                new BCYDataCallback<Void>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onDataResult(Void result) {
                handleReportResult(result);
            }

            public void handleReportResult(Void data) {
                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 21043).isSupported) {
                    return;
                }
                MyToast.show(context.getString(R.string.report_success));
            }
        });
    }

    /**
     * Safe to call at any time: it dismisses the popup only while it is showing and always cancels
     * the pending auto-hide.
     */
    private void hideActionMenu() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21053).isSupported) {
            return;
        }
        if (popupMenu != null && popupMenu.isShowing()) {
            popupMenu.dismiss();
        }
        removeCallbacks(hideRunnable);
    }

    /**
     * Toggles the like state of a danmaku both locally and on the server; it returns false, after
     * closing the menu, when login is required, and true otherwise.
     */
    private boolean likeDanmaku2(final BaseDanmaku danmaku) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{danmaku}, this, changeQuickRedirect, false, 21071);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (requireLogin()) {
            hideActionMenu();
            return false;
        }
        String action = "digg";
        reportEvent2(action);
        // The state read here is the state before the toggle, so the branches below act on the old
        // value.
        boolean selected = DanmakuOperationHelper.isOperationActive(danmaku);
        DanmakuOperationHelper.setOperationState(danmaku, !selected);
        // Only styled text labels are rebuilt to match the new state; plain text is left as is.
        if (danmaku.text instanceof Spanned) {
            danmaku.text = DanmakuOperationHelper.getOperation(danmaku).createLabel(context);
        }
        if (engine != null) {
            // Un-liking restores the color index saved when the like was made; liking saves the
            // current index first, then applies the configured like color.
            if (selected) {
                int originIndex = DanmakuOperationHelper.getStoredIndex(danmaku);
                engine.dispatchEvent(new StyleEvent("text_color", originIndex, danmaku));
            } else {
                DanmakuOperationHelper.storeIndex(danmaku);
                engine.dispatchEvent(new StyleEvent("text_color", DanmakuConfigFactory.getSettings().getDiggColor(), danmaku));
            }
        }
        // The request is fire-and-forget with no callback, so a failure does not undo the local
        // toggle; "default" clears the like and "digg" sets it.
        BCYCaller.call(BCYCaller.createService(DanmakuApiV2.class).likeDanmaku(SimpleParamsRequest.create()
                .addParams("danmaku_id", danmaku.danmakuId)
                .addParams("action", selected ? "default" : action)
                .addParams("session_key", SessionManager.getInstance().getUserSession().getToken())), null);
        return true;
    }

    /**
     * Returns true when the user is not logged in and, in that case, opens the login page through
     * the account service; any exception from that lookup is printed and does not stop the method.
     */
    boolean requireLogin() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21060);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        boolean result = !SessionManager.getInstance().isLogin();
        if (result) {
            try {
                IAccountService accountService = CMC.getService(IAccountService.class);
                if (accountService != null) {
                    accountService.goLoginPage(context, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Sizes the view once, after the next layout, to a fraction of its parent's height minus its
     * own top margin; nothing happens if the view is unset or not yet attached to a parent.
     */
    private void updateViewHeight() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21064).isSupported) {
            return;
        }
        final View target = this.view;
        if (target != null && target.getParent() != null) {
            target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onGlobalLayout() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21044).isSupported) {
                        return;
                    }
                    // The listener removes itself on the first callback, so each call to
                    // updateViewHeight resizes the view only once.
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    View panel = (View) target.getParent();
                    int height = panel.getMeasuredHeight();
                    ViewGroup.LayoutParams params = target.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        height -= ((ViewGroup.MarginLayoutParams) params).topMargin;
                    }
                    // Example: parent height 800, topMargin 40 and a height percent of 0.5 give
                    // (800 - 40) * 0.5 = 380.
                    height *= DanmakuConfigFactory.getSettings().getHeightPercent();

                    // Layout params are created only when the view has none; existing params keep
                    // their width and margins and only get the new height.
                    if (params == null) {
                        params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    }
                    params.height = height;

                    target.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Returns the measured height, or 0 when no view is set; before the first measure pass this
     * can also be 0, so every danmaku then counts as lower half in showActionMenu.
     */
    private int getViewHeight() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21045);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        return view != null ? view.getMeasuredHeight() : 0;
    }

    /**
     * Posting and removal both go through the view's handler, so they are ignored until setView
     * has supplied a view.
     */
    private void postDelayed(Runnable action, long delayMillis) {
        if (PatchProxy.proxy(new Object[]{action, new Long(delayMillis)}, this, changeQuickRedirect, false, 21061).isSupported) {
            return;
        }
        if (view != null) {
            view.postDelayed(action, delayMillis);
        }
    }

    private void removeCallbacks(Runnable action) {
        if (PatchProxy.proxy(new Object[]{action}, this, changeQuickRedirect, false, 21070).isSupported) {
            return;
        }
        if (view != null) {
            view.removeCallbacks(action);
        }
    }

    /**
     * Forwards a "danmaku_react" event carrying the item id and react type to the listener, if one
     * is set.
     */
    private void reportEvent2(String react) {
        if (PatchProxy.proxy(new Object[]{react}, this, changeQuickRedirect, false, 21057).isSupported) {
            return;
        }
        if (reportListener != null) {
            reportListener.reportEvent(Event.create("danmaku_react").addParams("item_id", itemId).addParams("react", react));
        }
    }

    /**
     * One shared instance, so removeCallbacks can cancel exactly the timer that showActionMenu
     * posted.
     */
    private Runnable hideRunnable = () -> {
        hideActionMenu();
    };

    /**
     * Lets the host screen take the react events for its own tracking.
     */
    public interface ReportListener {
        void reportEvent(Event event);
    }
}
