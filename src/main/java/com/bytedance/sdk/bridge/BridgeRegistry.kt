package com.bytedance.sdk.bridge

import android.util.Log
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.js.JsBridgeManager
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * The bridge methods of the globally registered modules, for calls that come from no web view (the Flutter pages):
 * looked up by their @BridgeMethod name, run with the caller's context, which gets the answer.
 */
object BridgeRegistry {

    private const val TAG = "BridgeRegistry"

    private fun find(name: String): Pair<Any, Method>? {
        for (module in JsBridgeManager.globalModules) {
            for (method in module.javaClass.methods) {
                if (method.getAnnotation(BridgeMethod::class.java)?.value == name) {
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
        try {
            val result = method.invoke(module, *JsBridgeManager.arguments(method, args ?: JSONObject(), context))
            if (result is BridgeResult) {
                context.callback(result)
            }
        } catch (e: InvocationTargetException) {
            Log.w(TAG, "bridge method ${info.name} failed", e.targetException)
            context.callback(BridgeResult.createErrorResult(e.targetException.message))
        } catch (e: IllegalArgumentException) {
            context.callback(BridgeResult.createErrorResult(e.message))
        }
    }
}
