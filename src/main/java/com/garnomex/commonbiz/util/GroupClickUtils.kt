/*
 * Attaches one click listener to every view a ConstraintLayout Group references.
 */
package com.garnomex.commonbiz.util

import android.view.View
import androidx.constraintlayout.widget.Group

fun Group.setClickListeners(listener: (View) -> Unit) {
    referencedIds.forEach { id ->
        rootView.findViewById<View>(id).setOnClickListener(listener)
    }
}
