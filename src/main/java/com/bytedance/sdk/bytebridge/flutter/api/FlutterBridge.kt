/*
 * Entry points for the Flutter side. They register bridge module objects with BridgeRegistry,
 * either unscoped or scoped to a page context, and bind a page context to a view. They also hand
 * call contexts to ContainerBridgeModule for dispatch and pack a bridge name and its parameters
 * into a string map.
 */
package com.bytedance.sdk.bytebridge.flutter.api

import android.app.Activity
import com.bytedance.sdk.bytebridge.base.BridgeRegistry
import com.bytedance.sdk.bytebridge.base.ContainerBridgeModule
import com.bytedance.sdk.bytebridge.flutter.context.FlutterBridgeContext
import com.bytedance.sdk.bytebridge.flutter.context.FlutterPageContext
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException

object FlutterBridge {

    private const val BRIDGE_NAME_KEY = "bridgeName"
    private const val PARAMS_KEY = "params"

    fun registerModule(bridgeModuleSrc: Any) {
        BridgeRegistry.register(bridgeModuleSrc)
    }

    /**
     * A null pageContext falls back to unscoped registration.
     */
    fun registerModuleWithView(bridgeModuleSrc: Any, pageContext: FlutterPageContext? = null) {
        if (pageContext != null) {
            BridgeRegistry.register(bridgeModuleSrc, pageContext)
        } else {
            BridgeRegistry.register(bridgeModuleSrc)
        }
    }

    fun registerModuleWithActivity(bridgeModuleSrc: Any, activity: Activity) {
        // Two FlutterPageContexts built from the same Activity compare equal.
        registerModuleWithView(bridgeModuleSrc, FlutterPageContext(activity))
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    fun bindView(bridgeView: FlutterPageContext, view: Any? = null) {
        BridgeRegistry.bind(bridgeView, view)
    }

    fun bindContext(bridgeContext: FlutterBridgeContext) {
        ContainerBridgeModule.dispatch(bridgeContext)
    }

    /**
     * params is serialized with toString, so ("a", {"x":1}) gives bridgeName=a and params={"x":1},
     * both as strings.
     */
    fun buildParams(bridgeName: String, params: JSONObject): Map<String, String> = hashMapOf<String, String>().apply {
        put(BRIDGE_NAME_KEY, bridgeName)
        put(PARAMS_KEY, params.toString())
    }

}
