/*
 * Receives the JSON result of an IFlutterBridge.invokeMethod call through onResult.
 */
package com.garnomex.plugin.flutter.api

import org.json.JSONObject

interface IFlutterMethodCallback {
    fun onResult(jsonObject: JSONObject)
}
