/*
 * Image view that reads two optional drawable resources from its XML attributes during
 * construction, applying one as the image and the other as the background, each loaded through
 * WidgetUtil.getDrawable.
 */
package com.garnomex.commonbiz.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.garnomex.commbizwidget.R
import com.garnomex.design.util.WidgetUtil
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect

class VectorImageView : AppCompatImageView {
    companion object{
        /**
         * Default passed to getResourceId, so an absent attribute leaves the image or background
         * untouched.
         */
        const val INVALID_RES_ID = -1
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
    /**
     * Each constructor calls init after super, so attributes apply however the view is created;
     * with null attrs nothing is set.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // When the proxy result reports isSupported, all attribute reading below is skipped.
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    context,
                    attrs
                ), this, changeQuickRedirect, false, 22154
            ).isSupported
        ) {
            return
        }
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VectorImageView)
        val vectorSrcId = typedArray.getResourceId(R.styleable.VectorImageView_vectorSrc, INVALID_RES_ID)
        val bgSrcId = typedArray.getResourceId(R.styleable.VectorImageView_vectorBackground, INVALID_RES_ID)
        if (vectorSrcId != INVALID_RES_ID) {
            setImageDrawable(WidgetUtil.getDrawable(vectorSrcId))
        }
        if (bgSrcId != INVALID_RES_ID) {
            background = WidgetUtil.getDrawable(bgSrcId)
        }
        // Recycled only after both resource ids are read; the TypedArray must not be used after
        // this.
        typedArray.recycle()
    }
}
