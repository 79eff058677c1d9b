package com.bytedance.sdk.bridge

import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * The bridge methods of the globally registered modules, for calls that come from no web view (the Flutter pages):
 * looked up by their @BridgeMethod name, run with the caller's context, which gets the answer.
 */
object BridgeRegistry {

    private fun find(name: String): Pair<Any, Method>? {
        for (module in JsBridgeManager.globalModules) {
            for (method in module.javaClass.methods + module.javaClass.declaredMethods) {
                if (method.getAnnotation(BridgeMethod::class.java)?.value == name) {
                    method.isAccessible = true
                    return module to method
                }
            }
        }
        return null
    }

    @JvmStatic
    fun getBridgeMethodInfoByName(name: String): BridgeMethodInfo? {
        val method = find(name)?.second ?: return null
        val annotation = method.getAnnotation(BridgeMethod::class.java)!!
        return BridgeMethodInfo(name, annotation.privilege, annotation.sync)
    }

    @JvmStatic
    fun runBridgeMethod(info: BridgeMethodInfo, args: JSONObject?, context: IBridgeContext) {
        val (module, method) = find(info.name) ?: return
        JsBridgeManager.invoke(module, method, info.name, args ?: JSONObject(), context)
    }
}
