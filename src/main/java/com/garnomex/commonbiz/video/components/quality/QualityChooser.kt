/*
 * Shows one tappable label per supported video resolution and reports taps to a listener. Once
 * inflation supplies the container, setSupportedQualities rebuilds the rows. getQualityView
 * creates each row once and caches it by resolution, and setCurrentQuality highlights one cached
 * row. A tap only calls onQualitySelected, so the highlight moves only when the caller then passes
 * that value to setCurrentQuality. Each method first asks PatchProxy with its own id; when the
 * proxy reports isSupported, the method returns early or returns the proxy's result.
 */
package com.garnomex.commonbiz.video.components.quality

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import com.garnomex.commonbiz.video.R
import com.bytedance.hotfix.PatchProxy
import com.bytedance.hotfix.base.ChangeQuickRedirect
import com.ss.ttvideoengine.Resolution

class QualityChooser : FrameLayout {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Label string ids for five resolutions; getQualityView needs its resolution to be a key
         * here, because any other value makes its !! lookup throw.
         */
        private val qualityLabels = mapOf<Resolution, Int>(
            Resolution.Standard to R.string.normal_quilty,
            Resolution.High to R.string.high_quilty,
            Resolution.SuperHigh to R.string.super_quilty,
            Resolution.ExtremelyHigh to R.string.extra_super_quilty,
            Resolution.FourK to R.string.quality_4k
        )

        fun getQualityLabels(): Map<Resolution, Int>{
            val patchRedirect = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 21362)
            return if (patchRedirect.isSupported) {
                patchRedirect.result as Map<Resolution, Int>
            } else qualityLabels
        }
    }

    /**
     * Set in onFinishInflate, so setSupportedQualities called before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var container: LinearLayout
    /**
     * Rows are never removed from this cache, so a row dropped by one setSupportedQualities call
     * is reused if its resolution comes back.
     */
    private val qualityViews: MutableMap<Resolution, TextView> = LinkedHashMap()
    var listener: QualityListener? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun onFinishInflate() {
        val patchRedirect =
            PatchProxy.proxy(arrayOf<Any>(), this, QualityChooser.changeQuickRedirect, false, 21364)
        if (patchRedirect.isSupported) {
            return
        }
        super.onFinishInflate()
        container = findViewById(R.id.container)
    }

    fun setSupportedQualities(qualities: Array<Resolution>) {
        val patchRedirect = PatchProxy.proxy(
            arrayOf<Any>(qualities),
            this,
            QualityChooser.changeQuickRedirect,
            false,
            21363
        )
        if (patchRedirect.isSupported) {
            return
        }
        container.removeAllViews()
        // Rows are added back to front, so for [Standard, High, FourK] the first child is FourK
        // and the last is Standard.
        for (i in qualities.indices.reversed()) {
            container.addView(getQualityView(qualities[i]))
        }
    }

    fun setCurrentQuality(quality: Resolution) {
        val patchRedirect = PatchProxy.proxy(
            arrayOf<Any>(quality),
            this,
            QualityChooser.changeQuickRedirect,
            false,
            21365
        )
        if (patchRedirect.isSupported) {
            return
        }
        // Every cached row is updated, including rows not currently attached; if quality has no
        // row, nothing ends up selected.
        for ((key, value) in qualityViews) {
            value.isSelected = key == quality
        }
    }

    private fun getQualityView(resolution: Resolution): TextView? {
        val patchRedirect = PatchProxy.proxy(
            arrayOf<Any?>(resolution),
            this,
            QualityChooser.changeQuickRedirect,
            false,
            21366
        )
        if (patchRedirect.isSupported) {
            return patchRedirect.result as TextView
        }
        var view = qualityViews[resolution]
        if (view == null) {
            view = LayoutInflater.from(context)
                .inflate(R.layout.video_layout_quality_choose_item, container, false) as TextView
            qualityViews[resolution] = view
            (view!!.layoutParams as LinearLayout.LayoutParams).apply {
                weight = 1F
                height = 0
            }
            view.setText(qualityLabels[resolution]!!)
            view.setOnClickListener(label@{
                val listenerViewRedirect = PatchProxy.proxy(arrayOf<Any?>(this@QualityChooser, resolution, it),
                        null,
                        QualityChooser.changeQuickRedirect,
                        true,
                        21367)
                if (listenerViewRedirect.isSupported) {
                    return@label
                }
                // Reports the resolution captured when this row was built; with no listener the
                // tap does nothing.
                listener?.onQualitySelected(resolution)
            })
        }
        return view
    }

    interface QualityListener {
        fun onQualitySelected(quality: Resolution)
    }
}
