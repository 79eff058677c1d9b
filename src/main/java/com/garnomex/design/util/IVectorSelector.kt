/*
 * Contract for types that expose a StateListDrawable through one read-only property.
 */
package com.garnomex.design.util

import android.graphics.drawable.StateListDrawable

interface IVectorSelector {
    /**
     * StateListDrawable
     */
    val stateListDrawable: StateListDrawable

}
