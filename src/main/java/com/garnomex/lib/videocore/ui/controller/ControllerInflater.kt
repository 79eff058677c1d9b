/*
 * Creates the controller for one id and reports it through InflateCallback, possibly later.
 */
package com.garnomex.lib.videocore.ui.controller

import android.content.Context

interface ControllerInflater {

    fun getId(): Int

    fun inflate(context: Context, callback: InflateCallback)

    interface InflateCallback {

        fun onInflated(controller: Controller)
    }
}
