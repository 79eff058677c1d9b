/*
 * Detects the soft keyboard opening and closing by watching global layouts of one bound view.
 * bindFragment and bindActivity pick a view and pass it to bindView, which registers a layout
 * listener. On each layout, checkVisibility compares the root view's height with the window's
 * visible frame and reports only changes of state to the VisibilityListener. unbind removes the
 * layout listener and clears the view and the VisibilityListener; as in every method here, a
 * PatchProxy result marked isSupported replaces the body.
 */
package com.garnomex.lib.base.device;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.garnomex.lib.base.App;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class KeyboardVisibilityDetector {
    public static ChangeQuickRedirect changeQuickRedirect;
    private View targetView;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Height difference, in the same pixel units as the view heights, that counts as an open
     * keyboard; bindView overwrites this 300 with the value UIUtils.dip2px returns for 100.
     */
    private int threshold = 300;
    /**
     * Last reported state; the listener is called only when a layout flips it, not on every
     * layout.
     */
    private boolean keyboardShown = false;
    private VisibilityListener listener;

    public KeyboardVisibilityDetector bindFragment(Fragment fragment) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fragment}, this, changeQuickRedirect, false, 23234);
        if (result.isSupported) {
            return (KeyboardVisibilityDetector) result.result;
        }
        // bindView dereferences the view, so this must run after the fragment has created its
        // view.
        return bindView(fragment.getView());
    }

    public KeyboardVisibilityDetector bindActivity(Activity activity) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 23235);
        if (result.isSupported) {
            return (KeyboardVisibilityDetector) result.result;
        }
        // Binds the activity's content view rather than the decor view itself.
        return bindView(activity.getWindow().getDecorView().findViewById(android.R.id.content));

    }

    public KeyboardVisibilityDetector bindView(View view) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 23236);
        if (result.isSupported) {
            return (KeyboardVisibilityDetector) result.result;
        }
        threshold = UIUtils.dip2px(100, App.context());
        targetView = view;
        layoutListener = () -> {
            KeyboardVisibilityDetector.this.checkVisibility(view);
        };
        // Call unbind before binding again: unbind can remove only the listener most recently
        // stored in layoutListener.
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return this;
    }

    private void checkVisibility(View view) {
        if (PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 23233).isSupported) {
            return;
        }
        Rect r = new Rect();
        // 大致判断view的可视区域
        view.getWindowVisibleDisplayFrame(r);

        // Root height minus visible frame height; e.g. a 2400 px root with a visible frame from 0
        // to 1500 gives 900, above a threshold of 300, so the keyboard counts as open and 900 is
        // passed on as its height.
        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        if (heightDiff > threshold) {
            // 键盘弹出
            if (!keyboardShown) {
                keyboardShown = true;
                if (listener != null) {
                    listener.onVisibilityChanged(true, heightDiff);
                }
            }
        } else {
            // 键盘收起
            if (keyboardShown) {
                keyboardShown = false;
                if (listener != null) {
                    // Closing always reports a height of 0.
                    listener.onVisibilityChanged(false, 0);
                }
            }
        }
    }

    public void unbind() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23237).isSupported) {
            return;
        }
        // Does nothing when not bound, so unbind may be called more than once.
        if (targetView != null && layoutListener != null) {
            targetView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            targetView = null;
            layoutListener = null;
            // The VisibilityListener is cleared too, so it must be set again after rebinding.
            listener = null;
        }
    }

    public KeyboardVisibilityDetector setVisibilityListener(VisibilityListener listener) {
        // May be set before or after binding, since checkVisibility reads it on each layout; with
        // none set, keyboardShown still updates without any callback.
        this.listener = listener;
        return this;
    }

    public interface VisibilityListener {
        /**
         * 键盘可见性变化回调
         *
         * @param isOpen       true弹出，否则收起
         * @param keyboardHight 键盘高度
         */
        void onVisibilityChanged(boolean isOpen, int keyboardHight);
    }
}
