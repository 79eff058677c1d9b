/*
 * Makes a MeasuredConstraintLayout act as an ImpressionView by passing view lifecycle and
 * impression calls to two ImpressionHelper instances, a primary and a secondary. Every constructor
 * creates both helpers in init(). Lifecycle callbacks run the superclass first, then the primary
 * helper, then the secondary. Bindings are split: bindImpression feeds only the primary helper and
 * bindSecondaryImpression feeds only the secondary, while isAttached reads the primary alone. Each
 * method first calls PatchProxy with its own id and returns early, skipping its body, when the
 * result is supported.
 */
package com.bytedance.article.common.impression

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.garnomex.commonbiz.widget.viewgroup.MeasuredConstraintLayout
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.PatchProxyResult
import com.bytedance.hotfix.base.ChangeQuickRedirect

class ImpressionSquareConstraintLayout : MeasuredConstraintLayout, ImpressionView {

    companion object {
        /**
         * Passed to every PatchProxy.proxy call in this class. JvmField exposes it as a plain
         * static field of the class instead of a getter.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Assigned only in init(). Reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var mImpressionHelper : ImpressionHelper
    private lateinit var mSecondaryImpressionHelper: ImpressionHelper

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context) : super(context) {
        init()
    }


    private fun init() {
        // When this returns early, neither helper is created and both lateinit fields stay unset.
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 24998).isSupported) {
            return
        }
        mImpressionHelper = ImpressionHelper(this)
        mSecondaryImpressionHelper = ImpressionHelper(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(w, h, oldw, oldh), this, changeQuickRedirect, false, 25007).isSupported) {
            return
        }
        super.onSizeChanged(w, h, oldw, oldh)
        // Both helpers get the new and old sizes unchanged, after the superclass has handled the
        // change.
        mImpressionHelper.onSizeChanged(w, h, oldw, oldh)
        mSecondaryImpressionHelper.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onAttachedToWindow() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 24996).isSupported) {
            return
        }
        super.onAttachedToWindow()
        mImpressionHelper.onAttachedToWindow()
        mSecondaryImpressionHelper.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 25009).isSupported) {
            return
        }
        super.onDetachedFromWindow()
        mImpressionHelper.onDetachedFromWindow()
        mSecondaryImpressionHelper.onDetachedFromWindow()
    }

    /**
     * Temporary detach and reattach reach both helpers.
     */
    override fun onStartTemporaryDetach() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 25003).isSupported) {
            return
        }
        super.onStartTemporaryDetach()
        mImpressionHelper.onStartTemporaryDetach()
        mSecondaryImpressionHelper.onStartTemporaryDetach()
    }

    override fun onFinishTemporaryDetach() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 25010).isSupported) {
            return
        }
        super.onFinishTemporaryDetach()
        mImpressionHelper.onFinishTemporaryDetach()
        mSecondaryImpressionHelper.onFinishTemporaryDetach()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(changedView, visibility), this, changeQuickRedirect, false, 24999).isSupported) {
            return
        }
        super.onVisibilityChanged(changedView, visibility)
        // This callback can run before init() has assigned the helpers, so each one is checked
        // with isInitialized rather than assumed.
        if (::mImpressionHelper.isInitialized) {
            mImpressionHelper.onVisibilityChanged(visibility)
        }
        if (::mSecondaryImpressionHelper.isInitialized) {
            mSecondaryImpressionHelper.onVisibilityChanged(visibility)
        }
    }

    override fun bindImpression(impression : Impression) {
        if (PatchProxy.proxy(arrayOf<Any?>(impression), this, changeQuickRedirect, false, 25000).isSupported) {
            return
        }
        // Only the primary helper receives this impression. The secondary is bound separately
        // through bindSecondaryImpression.
        mImpressionHelper.bindImpression(impression)
    }

    override fun bindSecondaryImpression(impression: Impression) {
        if (PatchProxy.proxy(arrayOf<Any?>(impression), this, changeQuickRedirect, false, 25001).isSupported) {
            return
        }
        mSecondaryImpressionHelper.bindImpression(impression)
    }

    override fun resumeImpression() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 25006).isSupported) {
            return
        }
        mImpressionHelper.resumeImpression()
        mSecondaryImpressionHelper.resumeImpression()
    }

    override fun pauseImpression() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 25002).isSupported) {
            return
        }
        mImpressionHelper.pauseImpression()
        mSecondaryImpressionHelper.pauseImpression()
    }

    override fun onDataRefreshed() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 25004).isSupported) {
            return
        }
        // Passes the refresh to both helpers, primary then secondary.
        mImpressionHelper.onDataRefreshed()
        mSecondaryImpressionHelper.onDataRefreshed()
    }

    override fun isAttached(): Boolean {
        // Unlike the Unit-returning methods, the proxy result is kept so a supported call can
        // supply the return value, cast to Boolean.
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 25008)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Only the primary helper's attachment state is reported. The secondary helper is not
        // consulted.
        return mImpressionHelper.isAttached()
    }

    override fun computeImpression(): Unit {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 25005).isSupported) {
            return
        }
        mImpressionHelper.computeImpression()
        mSecondaryImpressionHelper.computeImpression()
    }

    override fun setDebugLogger(logger: DebugLogger) {
        if (PatchProxy.proxy(arrayOf<Any?>(logger), this, changeQuickRedirect, false, 24997).isSupported) {
            return
        }
        // The separate tags ImpH1 and ImpH2 let log lines from the two helpers, which share one
        // logger, be told apart.
        mImpressionHelper.setDebugLogger("ImpH1", logger)
        mSecondaryImpressionHelper.setDebugLogger("ImpH2", logger)
    }

}
