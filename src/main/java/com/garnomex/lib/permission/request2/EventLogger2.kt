/*
 * Contract for logging a named event with JSON data against an activity.
 */
package com.garnomex.lib.permission.request2

import android.app.Activity
import org.json.JSONObject

interface EventLogger2 {
    fun log(activity: Activity, eventName: String, jsonObject: JSONObject)
}
