/*
 * Declares the plugin contract for the Flutter module and names DefaultFlutterService as its
 * service class. init receives the application Context together with the IFlutterBridge, and
 * startFlutter opens a route with optional parameters.
 */
package com.garnomex.plugin.flutter.api

import android.content.Context

import com.garnomex.lib.plugin.IPluginService
import com.garnomex.lib.plugin.PluginAnnotation

@PluginAnnotation(
    pluginId = "com.garnomex.plugin.flutter.FlutterService",
    pluginName = "com.garnomex.plugin.flutter",
    serviceClass = DefaultFlutterService::class,
    version = "flutter-owner@mail.example"
)
interface IFlutterService : IPluginService {
    fun init(appContext: Context, bridge: IFlutterBridge)

    /**
     * params may be null; java.util.HashMap is the same class as the Kotlin HashMap used in
     * DefaultFlutterService's override.
     */
    fun startFlutter(context: Context, route: String, params: java.util.HashMap<String,Any?>?)
}
