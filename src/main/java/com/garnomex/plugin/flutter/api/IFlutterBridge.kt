/*
 * Host-side interface handed to IFlutterService.init: it opens a native route from a URL plus
 * arguments, and runs a named method on a channel, answering through IFlutterMethodCallback.
 */
package com.garnomex.plugin.flutter.api

import android.content.Context

import org.json.JSONObject

interface IFlutterBridge {
    fun handleNativeRoute(context: Context, openUrl: String, args: Map<String, Any?>)

    fun invokeMethod(
        context: Context,
        channel: String,
        name: String,
        args: JSONObject,
        callback: IFlutterMethodCallback
    )
}
