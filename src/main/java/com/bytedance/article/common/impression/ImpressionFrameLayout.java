/*
 * A FrameLayout that tracks impressions for up to two bound Impression objects, using a primary
 * and a secondary ImpressionHelper that init creates from every constructor. Android view
 * callbacks for size, attach, detach, temporary detach and visibility go to FrameLayout first and
 * are then forwarded to both helpers, so both helpers see the same view state. Binding goes to one
 * helper each, while pause, resume, refresh and compute reach both. Every method first calls
 * PatchProxy.proxy with its own id, and when the result is supported it returns early, or returns
 * the proxy's result, instead of running its body.
 */
package com.bytedance.article.common.impression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ImpressionFrameLayout extends FrameLayout implements ImpressionView {
    /**
     * Static field passed, together with this instance and a per-method id, to every
     * PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Receives impressions from bindImpression, and is the only helper that isAttached consults.
     */
    private ImpressionHelper mImpressionHelper;

    /**
     * Receives impressions from bindSecondaryImpression; apart from that it gets the same
     * callbacks as the primary helper.
     */
    private ImpressionHelper mSecondaryImpressionHelper;

    public ImpressionFrameLayout(Context context) {
        super(context);
        init();
    }

    public ImpressionFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public ImpressionFrameLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        init();
    }

    public ImpressionFrameLayout(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        init();
    }

    /**
     * All four constructors call this, so both helpers exist once construction finishes unless the
     * proxy check returns early; each helper is given this view.
     */
    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24873).isSupported) {
            return;
        }
        this.mImpressionHelper = new ImpressionHelper(this);
        this.mSecondaryImpressionHelper = new ImpressionHelper(this);
    }

    @Override // android.view.View
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2), new Integer(i3), new Integer(i4)}, this, changeQuickRedirect, false, 24882).isSupported) {
            return;
        }
        // The superclass runs first so FrameLayout handles the new size before the helpers receive
        // the new width, new height, old width and old height.
        super.onSizeChanged(i, i2, i3, i4);
        this.mImpressionHelper.onSizeChanged(i, i2, i3, i4);
        this.mSecondaryImpressionHelper.onSizeChanged(i, i2, i3, i4);
    }

    @Override // android.view.View
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24871).isSupported) {
            return;
        }
        // The superclass runs first, then the primary helper, then the secondary one; the attach,
        // detach and temporary-detach callbacks all keep this order.
        super.onAttachedToWindow();
        this.mImpressionHelper.onAttachedToWindow();
        this.mSecondaryImpressionHelper.onAttachedToWindow();
    }

    @Override // android.view.View
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24884).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        this.mImpressionHelper.onDetachedFromWindow();
        this.mSecondaryImpressionHelper.onDetachedFromWindow();
    }

    @Override // android.view.View
    public void onStartTemporaryDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24878).isSupported) {
            return;
        }
        super.onStartTemporaryDetach();
        // Temporary detach and its finishing counterpart reach both helpers.
        this.mImpressionHelper.onStartTemporaryDetach();
        this.mSecondaryImpressionHelper.onStartTemporaryDetach();
    }

    @Override // android.view.View
    public void onFinishTemporaryDetach() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24885).isSupported) {
            return;
        }
        super.onFinishTemporaryDetach();
        this.mImpressionHelper.onFinishTemporaryDetach();
        this.mSecondaryImpressionHelper.onFinishTemporaryDetach();
    }

    @Override // android.view.View
    public void onVisibilityChanged(View view, int i) {
        if (PatchProxy.proxy(new Object[]{view, new Integer(i)}, this, changeQuickRedirect, false, 24874).isSupported) {
            return;
        }
        super.onVisibilityChanged(view, i);
        // Unlike the other callbacks, this one null-checks each helper, so a visibility change
        // delivered while a helper field is still unset is skipped instead of failing. Only the
        // visibility value i is passed on, not the view whose visibility changed.
        ImpressionHelper impressionHelper = this.mImpressionHelper;
        if (impressionHelper != null) {
            impressionHelper.onVisibilityChanged(i);
        }
        ImpressionHelper impressionHelper2 = this.mSecondaryImpressionHelper;
        if (impressionHelper2 != null) {
            impressionHelper2.onVisibilityChanged(i);
        }
    }

    @Override // com.bytedance.article.common.impression.ImpressionView
    public void bindImpression(Impression impression) {
        if (PatchProxy.proxy(new Object[]{impression}, this, changeQuickRedirect, false, 24875).isSupported) {
            return;
        }
        // Only the primary helper is bound here, and bindSecondaryImpression binds the other, so
        // the two impressions can be bound separately.
        this.mImpressionHelper.bindImpression(impression);
    }

    @Override // com.bytedance.article.common.impression.ImpressionView
    public void bindSecondaryImpression(Impression impression) {
        if (PatchProxy.proxy(new Object[]{impression}, this, changeQuickRedirect, false, 24876).isSupported) {
            return;
        }
        this.mSecondaryImpressionHelper.bindImpression(impression);
    }

    @Override // com.bytedance.article.common.impression.ImpressionView
    public void resumeImpression() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24881).isSupported) {
            return;
        }
        // Resume and pause always act on both helpers together, so neither impression can be
        // resumed or paused alone through this view.
        this.mImpressionHelper.resumeImpression();
        this.mSecondaryImpressionHelper.resumeImpression();
    }

    @Override // com.bytedance.article.common.impression.ImpressionView
    public void pauseImpression() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24877).isSupported) {
            return;
        }
        this.mImpressionHelper.pauseImpression();
        this.mSecondaryImpressionHelper.pauseImpression();
    }

    @Override // com.bytedance.article.common.impression.ImpressionView
    public void onDataRefreshed() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24879).isSupported) {
            return;
        }
        // A data refresh reaches both helpers, primary first.
        this.mImpressionHelper.onDataRefreshed();
        this.mSecondaryImpressionHelper.onDataRefreshed();
    }

    @Override // com.bytedance.article.common.impression.ImpressionView
    public boolean isAttached() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24883);
        // When the proxy is supported, its result is unboxed as a Boolean. Otherwise only the
        // primary helper's attached state is returned, and the secondary helper is never checked.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : this.mImpressionHelper.isAttached();
    }

    @Override // com.bytedance.article.common.impression.ImpressionView
    public void computeImpression() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24880).isSupported) {
            return;
        }
        // Computation runs on both helpers in turn, primary first.
        this.mImpressionHelper.computeImpression();
        this.mSecondaryImpressionHelper.computeImpression();
    }

    @Override // com.bytedance.article.common.impression.ImpressionView
    public void setDebugLogger(DebugLogger debugLogger) {
        if (PatchProxy.proxy(new Object[]{debugLogger}, this, changeQuickRedirect, false, 24872).isSupported) {
            return;
        }
        // Both helpers share one logger, and the tags ImpH1 and ImpH2 tell their output apart.
        this.mImpressionHelper.setDebugLogger("ImpH1", debugLogger);
        this.mSecondaryImpressionHelper.setDebugLogger("ImpH2", debugLogger);
    }
}
