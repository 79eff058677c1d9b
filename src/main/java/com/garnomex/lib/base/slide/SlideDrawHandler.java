/*
 * Keeps a lazily created collection of draw listeners and forwards each onSlideableViewDraw call
 * to every listener in it. Nothing is forwarded before the first registration.
 */
package com.garnomex.lib.base.slide;

import com.bytedance.common.utility.collection.d;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

/**
 * 管理侧滑时上一个页面绘制前的回调
 */

public class SlideDrawHandler implements ISlideDrawHandler {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until the first non-null listener is registered; unregister never creates it.
     */
    private d<OnSlideDrawListener> mOnSlideDrawListeners;

    @Override
    public void onSlideableViewDraw() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 23107).isSupported) {
            return;
        }
        final d<OnSlideDrawListener> listeners = mOnSlideDrawListeners;
        if (listeners != null) {
            for (OnSlideDrawListener listener : listeners) {
                listener.onSlideableViewDraw();
            }
        }
    }

    @Override
    public void registerOnSlideDrawListener(OnSlideDrawListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 23108).isSupported) {
            return;
        }
        // Null listeners are dropped before the collection is created, so registering only null
        // leaves it null.
        if (listener == null) {
            return;
        }
        if (mOnSlideDrawListeners == null) {
            mOnSlideDrawListeners = new d<>();
        }
        mOnSlideDrawListeners.a(listener);
    }

    @Override
    public void unregisterOnSlideDrawListener(OnSlideDrawListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, this, changeQuickRedirect, false, 23109).isSupported) {
            return;
        }
        // Null listeners and a missing collection are both ignored.
        if (listener != null) {
            final d<OnSlideDrawListener> listeners = mOnSlideDrawListeners;
            if (listeners != null) {
                listeners.b(listener);
            }
        }
    }

}
