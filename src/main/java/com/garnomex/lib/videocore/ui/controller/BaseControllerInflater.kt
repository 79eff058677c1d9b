/*
 * Inflates getLayoutId() through AsyncLayoutInflater and passes the root, which must be a
 * ViewGroup, to createController before reporting it.
 */
package com.garnomex.lib.videocore.ui.controller

import android.content.Context
import android.view.ViewGroup
import androidx.asynclayoutinflater.view.AsyncLayoutInflater

abstract class BaseControllerInflater : ControllerInflater {

    override fun inflate(context: Context, callback: ControllerInflater.InflateCallback) {
        // No parent is given, so the root is not attached anywhere.
        AsyncLayoutInflater(context).inflate(getLayoutId(), null, { view, _, parent ->
            callback.onInflated(createController(view as ViewGroup))
        })
    }

    abstract fun createController(parent: ViewGroup): Controller

    abstract fun getLayoutId(): Int
}
