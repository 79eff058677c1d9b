/*
 * A ConstraintLayout that drives two independent ImpressionHelper instances, a primary and a
 * secondary, so two Impressions can track the same view. Each size, attach, detach,
 * temporary-detach and visibility callback goes to the superclass first and then to both helpers
 * in order. Resume, pause, data-refresh, compute and debug-logger calls likewise reach both
 * helpers. bindImpression and isAttached touch only the primary helper, and
 * bindSecondaryImpression only the secondary. Each method first offers the call to PatchProxy and
 * returns early when a redirect is supported.
 */
package com.bytedance.article.common.impression;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class ImpressionConstraintLayout extends ConstraintLayout implements ImpressionView {
	public static ChangeQuickRedirect changeQuickRedirect;
	/**
	 * Primary helper, bound by bindImpression and the only source for isAttached.
	 */
	private ImpressionHelper mImpressionHelper;
	/**
	 * Secondary helper, bound by bindSecondaryImpression to a second Impression on the same view.
	 */
	private ImpressionHelper mSecondaryImpressionHelper;

	public ImpressionConstraintLayout(Context context) {
		super(context);
		init();
	}

	public ImpressionConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ImpressionConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Shared by all three constructors so that both helpers exist before later lifecycle callbacks
	 * use them.
	 */
	private void init() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24858).isSupported) {
			return;
		}
		mImpressionHelper = new ImpressionHelper(this);
		mSecondaryImpressionHelper = new ImpressionHelper(this);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (PatchProxy.proxy(new Object[]{w, h, oldw, oldh}, this, changeQuickRedirect, false, 24867).isSupported) {
			return;
		}
		// The superclass handles the change before the helpers do, here and in the other lifecycle
		// callbacks.
		super.onSizeChanged(w, h, oldw, oldh);
		mImpressionHelper.onSizeChanged(w, h, oldw, oldh);
		mSecondaryImpressionHelper.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onAttachedToWindow() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24856).isSupported) {
			return;
		}
		super.onAttachedToWindow();
		mImpressionHelper.onAttachedToWindow();
		mSecondaryImpressionHelper.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24869).isSupported) {
			return;
		}
		super.onDetachedFromWindow();
		mImpressionHelper.onDetachedFromWindow();
		mSecondaryImpressionHelper.onDetachedFromWindow();
	}

	/**
	 * Temporary detach and its finishing counterpart reach both helpers.
	 */
	@Override
	public void onStartTemporaryDetach() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24863).isSupported) {
			return;
		}
		super.onStartTemporaryDetach();
		mImpressionHelper.onStartTemporaryDetach();
		mSecondaryImpressionHelper.onStartTemporaryDetach();
	}

	@Override
	public void onFinishTemporaryDetach() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24870).isSupported) {
			return;
		}
		super.onFinishTemporaryDetach();
		mImpressionHelper.onFinishTemporaryDetach();
		mSecondaryImpressionHelper.onFinishTemporaryDetach();
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		if (PatchProxy.proxy(new Object[]{changedView, visibility}, this, changeQuickRedirect, false, 24859).isSupported) {
			return;
		}
		super.onVisibilityChanged(changedView, visibility);
		// Unlike the other callbacks, this one null-checks the helpers, so it is harmless if
		// reached before init has created them.
		if (mImpressionHelper != null) {
			mImpressionHelper.onVisibilityChanged(visibility);
		}
		if (mSecondaryImpressionHelper != null) {
			mSecondaryImpressionHelper.onVisibilityChanged(visibility);
		}
	}

	@Override
	public void bindImpression(Impression impression) {
		if (PatchProxy.proxy(new Object[]{impression}, this, changeQuickRedirect, false, 24860).isSupported) {
			return;
		}
		// Only the primary helper is rebound, and the secondary keeps whatever
		// bindSecondaryImpression last gave it.
		mImpressionHelper.bindImpression(impression);
	}

	@Override
	public void bindSecondaryImpression(Impression impression) {
		if (PatchProxy.proxy(new Object[]{impression}, this, changeQuickRedirect, false, 24861).isSupported) {
			return;
		}
		mSecondaryImpressionHelper.bindImpression(impression);
	}

	@Override
	public void resumeImpression() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24866).isSupported) {
			return;
		}
		// Both helpers are resumed together, and no method here resumes or pauses just one.
		mImpressionHelper.resumeImpression();
		mSecondaryImpressionHelper.resumeImpression();
	}

	@Override
	public void pauseImpression() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24862).isSupported) {
			return;
		}
		mImpressionHelper.pauseImpression();
		mSecondaryImpressionHelper.pauseImpression();
	}

	@Override
	public void onDataRefreshed() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24864).isSupported) {
			return;
		}
		mImpressionHelper.onDataRefreshed();
		mSecondaryImpressionHelper.onDataRefreshed();
	}

	@Override
	public boolean isAttached() {
		PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24868);
		if (proxyResult.isSupported) {
			return (boolean) proxyResult.result;
		}
		// Attachment is read from the primary helper alone, though both helpers receive the same
		// attach and detach calls.
		return mImpressionHelper.isAttached();
	}

	@Override
	public void computeImpression() {
		if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24865).isSupported) {
			return;
		}
		mImpressionHelper.computeImpression();
		mSecondaryImpressionHelper.computeImpression();
	}

	@Override
	public void setDebugLogger(DebugLogger debugLogger) {
		if (PatchProxy.proxy(new Object[]{debugLogger}, this, changeQuickRedirect, false, 24857).isSupported) {
			return;
		}
		// The distinct tags ImpH1 and ImpH2 let one logger tell the two helpers' output apart.
		mImpressionHelper.setDebugLogger("ImpH1", debugLogger);
		mSecondaryImpressionHelper.setDebugLogger("ImpH2", debugLogger);
	}
}
