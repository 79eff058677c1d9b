/*
 * Provides the fallback IFlutterService that the annotation names: init and startFlutter only
 * write a log line and open nothing, and isDefault() returns true.
 */
package com.garnomex.plugin.flutter.api

import android.content.Context
import android.util.Log

class DefaultFlutterService : IFlutterService {
    override fun init(appContext: Context, bridge: IFlutterBridge) {
        Log.e("Test", "init: ")
    }

    override fun startFlutter(context: Context, route: String, params: HashMap<String, Any?>?) {
        Log.e("Test", "startFlutter: ")
    }

    override fun isDefault(): Boolean = true
}
