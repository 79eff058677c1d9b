package com.garnomex.plugin.flutter

import android.app.AlertDialog
import android.content.Context
import com.garnomex.commbizwidget.R
import com.garnomex.plugin.flutter.api.IFlutterBridge
import com.garnomex.plugin.flutter.api.IFlutterService

/**
 * Stand-in for the Flutter plugin (the Flutter engine with its Dart pages that IFlutterService's plugin
 * annotation names, installed as a plugin and served by no registry). The engine is not rebuilt: init keeps
 * the app's bridge, and a route shows, in place of its Dart page, a plain dialog on the given screen with the
 * route as its title and the arguments it was given, one per line, closed by its button. No Dart page runs,
 * so nothing calls the bridge.
 */
class FlutterService : IFlutterService {
    private var bridge: IFlutterBridge? = null

    override fun init(appContext: Context, bridge: IFlutterBridge) {
        this.bridge = bridge
    }

    override fun startFlutter(context: Context, route: String, params: HashMap<String, Any?>?) {
        AlertDialog.Builder(context)
            .setTitle(route)
            .setMessage(params?.entries?.joinToString("\n") { "${it.key}: ${it.value}" })
            .setPositiveButton(R.string.flutter_page_close, null)
            .show()
    }

    override fun isDefault(): Boolean {
        return false
    }
}
