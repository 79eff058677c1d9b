/*
 * Extends WebView to report each scroll change to one optional callback: the new offsets with
 * their deltas, plus top and bottom edge events. The events are computed after the base class has
 * handled the change. Both onScrollChanged and performClick first ask the hotfix redirector and
 * return early when it handles the call.
 */
package com.calvito.bcywebview.base.view.b;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ScrollWebView extends WebView {
    public static ChangeQuickRedirect redirector;

    public ScrollWebView(Context context) {
        super(context);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (PatchProxy.proxy(new Object[]{new Integer(l), new Integer(t), new Integer(oldl), new Integer(oldt)}, this, redirector, false, 276).isSupported) {
            return;
        }

        super.onScrollChanged(l, t, oldl, oldt);
        if (callback != null) {
            // Deltas are new minus old, so scrolling down from 100 to 160 reports an offsetY of
            // 60.
            callback.onScrolled(l, t, l - oldl,t -oldt);
            // This fires on every change while t is 0 or less, not just once on arrival.
            if (t <= 0) {
                callback.onReachTop();
            }
            // The bottom is reached when the visible extent meets the content range; for example,
            // range 3000, extent 800 and t 2200 give 3000 <= 3000. When the content fits in the
            // view, top and bottom both fire at t 0.
            if (this.computeVerticalScrollRange() <= (t + this.computeVerticalScrollExtent())) {
                callback.onReachBottom();
            }
        }
    }

    private OnScrollChangedCallback callback;

    public OnScrollChangedCallback getOnScrollChangedCallback() {
        return callback;
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback onScrollChangedCallback) {
        this.callback = onScrollChangedCallback;
    }

    @Override
    public boolean performClick() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, redirector, false, 275);
        if (proxy.isSupported) {
            return (boolean) proxy.result;
        }

        return super.performClick();
    }

    public interface OnScrollChangedCallback{
        void onScrolled(int l, int t, int offsetX, int offsetY);
        void onReachTop();
        void onReachBottom();
    }
}
