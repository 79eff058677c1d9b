/*
 * Implements ImpressionTracker without recording anything: views come back unwrapped and every
 * event is ignored.
 */
package com.bytedance.awemeopen.export.api.impression

import android.view.View

class NoOpImpressionTracker : ImpressionTracker {
    /**
     * Returns the given view itself, so no wrapper view is added to the layout.
     */
    override fun wrapImpressionView(parent: View): View {
        return parent
    }

    override fun onImpressionStart() {
    }

    override fun onImpression(
        impressionView: View,
        aoImpressionItemModel: ImpressionItemModel,
        scene: String
    ) {
    }

    override fun onImpressionEnd() {
    }

    override fun onImpressionReset() {
    }
}
