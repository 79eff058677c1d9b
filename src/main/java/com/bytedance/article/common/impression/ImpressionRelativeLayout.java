/*
 * Lays out children as a RelativeLayout while feeding two ImpressionHelper instances, a primary
 * and a secondary, that are both built around this view. Size, attach, detach, temporary detach
 * and visibility callbacks let the superclass act first. They then forward to the primary helper
 * followed by the secondary. ImpressionView calls are spread over both helpers in that order,
 * except that each bind method targets just one helper and isAttached reflects only the primary.
 * Every method starts with a PatchProxy.proxy call and returns early when the result's isSupported
 * flag is set.
 */
package com.bytedance.article.common.impression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ImpressionRelativeLayout extends RelativeLayout implements ImpressionView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Primary helper: receives bindImpression, alone decides isAttached, and logs as ImpH1.
     */
    private ImpressionHelper mImpressionHelper;
    /**
     * Secondary helper: bound only through bindSecondaryImpression, yet it receives the same
     * lifecycle, pause, resume, refresh and compute calls as the primary.
     */
    private ImpressionHelper mSecondaryImpressionHelper;

    public ImpressionRelativeLayout(Context context) {
        super(context);
        init();
    }

    public ImpressionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImpressionRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Each constructor calls this once the superclass constructor has finished, so both helpers
     * are null until then. Most methods below rely on them being set, since only
     * onVisibilityChanged checks for null.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24983).isSupported) {
            return;
        }
        mImpressionHelper = new ImpressionHelper(this);
        mSecondaryImpressionHelper = new ImpressionHelper(this);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, changeQuickRedirect, false, 24992).isSupported) {
            return;
        }
        // The superclass handles the size first; each helper then gets identical arguments, e.g.
        // shrinking from 640x360 to 320x180 passes w=320, h=180, oldw=640, oldh=360.
        super.onSizeChanged(w, h, oldw, oldh);
        mImpressionHelper.onSizeChanged(w, h, oldw, oldh);
        mSecondaryImpressionHelper.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24981).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        // The primary helper learns of the attach before the secondary, after the superclass has
        // run.
        mImpressionHelper.onAttachedToWindow();
        mSecondaryImpressionHelper.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24994).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        mImpressionHelper.onDetachedFromWindow();
        mSecondaryImpressionHelper.onDetachedFromWindow();
    }

    @Override
    public void onStartTemporaryDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24988).isSupported) {
            return;
        }
        // Temporary detach and its finishing counterpart reach both helpers.
        super.onStartTemporaryDetach();
        mImpressionHelper.onStartTemporaryDetach();
        mSecondaryImpressionHelper.onStartTemporaryDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24995).isSupported) {
            return;
        }
        super.onFinishTemporaryDetach();
        mImpressionHelper.onFinishTemporaryDetach();
        mSecondaryImpressionHelper.onFinishTemporaryDetach();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        if (PatchProxy.proxy(new Object[]{changedView, new Integer(visibility)}, this, changeQuickRedirect, false, 24984).isSupported) {
            return;
        }
        super.onVisibilityChanged(changedView, visibility);
        // These null checks cover a visibility change that arrives before init has assigned the
        // helpers; without them such a call would throw a NullPointerException.
        if (mImpressionHelper != null) {
            mImpressionHelper.onVisibilityChanged(visibility);
        }
        if (mSecondaryImpressionHelper != null) {
            mSecondaryImpressionHelper.onVisibilityChanged(visibility);
        }
    }

    @Override
    public void bindImpression(Impression impression) {
        if (PatchProxy.proxy(new Object[]{impression}, this, changeQuickRedirect, false, 24985).isSupported) {
            return;
        }
        // The secondary helper is untouched here and keeps its own impression from
        // bindSecondaryImpression.
        mImpressionHelper.bindImpression(impression);
    }

    @Override
    public void bindSecondaryImpression(Impression impression) {
        if (PatchProxy.proxy(new Object[]{impression}, this, changeQuickRedirect, false, 24986).isSupported) {
            return;
        }
        mSecondaryImpressionHelper.bindImpression(impression);
    }

    @Override
    public void resumeImpression() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24991).isSupported) {
            return;
        }
        // Resume and pause always act on both helpers, so the two stay in step under these calls.
        mImpressionHelper.resumeImpression();
        mSecondaryImpressionHelper.resumeImpression();
    }

    @Override
    public void pauseImpression() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24987).isSupported) {
            return;
        }
        mImpressionHelper.pauseImpression();
        mSecondaryImpressionHelper.pauseImpression();
    }

    @Override
    public void onDataRefreshed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24989).isSupported) {
            return;
        }
        mImpressionHelper.onDataRefreshed();
        mSecondaryImpressionHelper.onDataRefreshed();
    }

    @Override
    public boolean isAttached() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24993);
        if (patchProxyResult.isSupported) {
            // If the proxy takes over, its boxed result is returned as the boolean.
            return (Boolean) patchProxyResult.result;
        }
        // Reflects the primary helper alone; the secondary helper's attachment is not checked.
        return mImpressionHelper.isAttached();
    }

    @Override
    public void computeImpression() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24990).isSupported) {
            return;
        }
        mImpressionHelper.computeImpression();
        mSecondaryImpressionHelper.computeImpression();
    }

    @Override
    public void setDebugLogger(DebugLogger debugLogger) {
        if (PatchProxy.proxy(new Object[]{debugLogger}, this, changeQuickRedirect, false, 24982).isSupported) {
            return;
        }
        // One logger serves both helpers, and the ImpH1 and ImpH2 tags distinguish their messages.
        mImpressionHelper.setDebugLogger("ImpH1", debugLogger);
        mSecondaryImpressionHelper.setDebugLogger("ImpH2", debugLogger);
    }
}
