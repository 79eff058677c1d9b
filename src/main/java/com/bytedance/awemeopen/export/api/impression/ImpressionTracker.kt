/*
 * Defines the impression tracking contract. Views are wrapped for tracking, and start, per-item
 * impression, end and reset events are reported.
 */
package com.bytedance.awemeopen.export.api.impression

import android.view.View

interface ImpressionTracker {
    fun wrapImpressionView(parent: View): View

    /** The mix feed's name. */
    fun wrapItemView(parent: View): View = wrapImpressionView(parent)
    fun onImpressionStart()
    fun onImpression(
        impressionView: View,
        aoImpressionItemModel: ImpressionItemModel,
        scene: String
    )

    fun onImpressionEnd()
    fun onImpressionReset()
}
