/*
 * Declares a bus service that shows scenes on an Activity from optional per-scene configs, hides
 * one by name, and handles a scene request.
 */
package com.bytedance.upc

import android.app.Activity
import com.ss.android.ug.bus.BusService

interface UpcDispatcher : BusService {
    fun show(activity: Activity, args: Map<String, SceneConfig>?)

    fun hide(scene: String)

    fun handle(
        scene: String,
        activity: Activity,
        param: SceneParam,
    ): Boolean
}
