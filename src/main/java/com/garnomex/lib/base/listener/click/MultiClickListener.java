/*
 * Splits clicks into single and multi clicks using a main-looper Handler. A click more than
 * safeTime ms after this listener's previous click posts a runnable that calls oneClick after
 * doubleTime ms, and a further click within doubleTime cancels it and calls multiClick instead.
 * With forbiddenMulti set, clicks skip this and call oneClick directly, throttled by safeTime
 * against the last click seen by any instance.
 */
package com.garnomex.lib.base.listener.click;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

import java.lang.ref.WeakReference;

public abstract class MultiClickListener implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These statics are shared by every instance, so the safe-mode guard spans views. The
     * double-click timing and the pending single click are kept per listener.
     */
    private static long sLastClickTime = 0;
    /**
     * Posting on the main looper makes the delayed oneClick run on the main thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Created on the first click outside forbiddenMulti and reused, so removeCallbacks always
     * targets the same object.
     */
    private ClickRunnable sClickRunnable;
    private long lastClickTime = 0;

    /**
     * Both the delay before oneClick fires and the window in which a second click counts as a
     * multi click.
     */
    private int doubleTime = 200;
    private int safeTime = 700;

    private boolean forbiddenMulti = false;

    public int getDoubleTime() {
        return doubleTime;
    }

    /**
     * 设定双击的时间间隔
     * @param doubleTime
     * @return
     */
    public MultiClickListener setDoubleTime (int doubleTime) {
        this.doubleTime = doubleTime;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 23006).isSupported) {
            return;
        }
        long curTime = System.currentTimeMillis();
        if (forbiddenMulti) {
            if (curTime - sLastClickTime > safeTime) {
                oneClick(v);
            }
            // Stamped even for ignored clicks, so tapping faster than safeTime keeps extending the
            // block.
            sLastClickTime = System.currentTimeMillis();
            return;
        }

        if (sClickRunnable == null) {
            sClickRunnable = new ClickRunnable();
        }
        // Cancels this listener's pending single click, then points its runnable at this view and
        // listener.
        sHandler.removeCallbacks(sClickRunnable);
        sClickRunnable.bind(v, this);
        // With the defaults 200 and 700: a click 150 ms after the previous one cancels the pending
        // single click and fires multiClick, one 300 ms after cancels it and fires nothing, and
        // one 800 ms after posts a new single click.
        if (curTime - lastClickTime > safeTime) {
            sHandler.postDelayed(sClickRunnable, doubleTime);
        } else if (curTime - lastClickTime < doubleTime) {
            multiClick(v);
        }
        lastClickTime = System.currentTimeMillis();
        // Also feeds the shared forbiddenMulti throttle, so a click here delays forbiddenMulti
        // clicks on other listeners.
        sLastClickTime = lastClickTime;
    }

    public abstract void oneClick(View v);
    public abstract void multiClick(View v);

    /**
     * 是否设定为安全模式，即是否防止双击
     * @param forbiddenMulti
     * @return
     */
    public MultiClickListener setForbiddenMulti(boolean forbiddenMulti) {
        this.forbiddenMulti = forbiddenMulti;
        return this;
    }

    /**
     * 设定重复点击的保护时间
     * @param safeTime
     * @return
     */
    public MultiClickListener setSafeTime(int safeTime) {
        this.safeTime = safeTime;
        return this;
    }

    private static class ClickRunnable implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Weak references let the view and listener be collected while a click is pending; run
         * then does nothing.
         */
        WeakReference<View> viewRef;
        WeakReference<MultiClickListener> multiClickListenerRef;

        public void bind(View v, MultiClickListener listener) {
            if (PatchProxy.proxy(new Object[]{v, listener}, this, changeQuickRedirect, false, 23005).isSupported) {
                return;
            }
            this.viewRef = new WeakReference<>(v);
            this.multiClickListenerRef = new WeakReference<>(listener);
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23004).isSupported) {
                return;
            }
            View view = viewRef.get();
            MultiClickListener multiClickListener = multiClickListenerRef.get();
            if (multiClickListener != null && view != null) {
                multiClickListener.oneClick(view);
            }
        }
    }
}
