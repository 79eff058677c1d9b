/*
 * Defines what a container needs from each layer: a view, sizing params, a visibility check and an
 * integer priority. The companion shares a visibility test that implementations delegate to and
 * re-exports the LayerPriority constants.
 */
package com.garnomex.lib.videocore.layer

import android.view.View

interface Layer {

    fun getView(): View

    fun getParams(): LayerParams

    fun isVisible(): Boolean

    fun getPriority(): Int

    companion object {
        /**
         * Only View.VISIBLE counts as visible; INVISIBLE and GONE both return false.
         */
        fun isVisible(layer: Layer): Boolean {
            if (layer.getView().visibility != View.VISIBLE) {
                return false
            }
            return true
        }

        val priorities: LayerPriority = LayerPriority.instance

        const val PRIORITY_MIN: Int = LayerPriority.PRIORITY_MIN

        const val PRIORITY_LOW: Int = LayerPriority.PRIORITY_LOW

        const val PRIORITY_NORMAL: Int = LayerPriority.PRIORITY_NORMAL

        const val PRIORITY_HIGH: Int = LayerPriority.PRIORITY_HIGH

        const val PRIORITY_DEFAULT: Int = LayerPriority.PRIORITY_DEFAULT

        const val PRIORITY_MAX: Int = LayerPriority.PRIORITY_MAX
    }

    class LayerPriority private constructor() {
        companion object {
            val instance = LayerPriority()

            const val PRIORITY_MIN = 0

            const val PRIORITY_LOW = 50

            const val PRIORITY_NORMAL = 100

            const val PRIORITY_HIGH = 150

            /**
             * Priority containers sort in ascending order, so DEFAULT (200) lands after HIGH
             * (150).
             */
            const val PRIORITY_DEFAULT = 200

            const val PRIORITY_MAX = 300
        }
    }
}
