/*
 * Keeps bridge modules in two places: a list shared by every page, and a weak map from each web
 * view to its own list. It also keeps each event's privilege and one authenticator. A message from
 * the JS interface is posted to the main thread, parsed and matched to a module method. It is then
 * checked and invoked with arguments built from the method's parameter annotations. A missing
 * method, a refused privilege or a caught exception is answered through the same context, while
 * unparsable JSON is only logged. Registration and lookup may run on different threads, so map
 * access is synchronized and the lists are copy-on-write.
 */
package com.bytedance.sdk.bridge.js

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bytedance.sdk.bridge.BridgeMethodInfo
import com.bytedance.sdk.bridge.annotation.BridgeContext
import com.bytedance.sdk.bridge.annotation.BridgeMethod
import com.bytedance.sdk.bridge.annotation.BridgeParam
import com.bytedance.sdk.bridge.js.spec.IJsBridgeAuthenticator
import com.bytedance.sdk.bridge.js.spec.JsBridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.IBridgeContext
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The JS bridge. A page calls a module method through the JS2NativeBridge interface (or a bytedance:// link) with
 * {"func", "params", "__callback_id"}; the method is looked up among the modules registered for that web view, then
 * the global ones, by its @BridgeMethod name, and its answer goes back through JsBridgeContext.callback. Methods and
 * events that are not public need the authenticator's consent for the page's url.
 */
object JsBridgeManager {

    private const val TAG = "JsBridgeManager"
    const val INTERFACE_NAME = "JS2NativeBridge"
    const val BRIDGE_SCHEME = "bytedance://"
    const val PRIVILEGE_PUBLIC = "public"
    const val ALL_PARAMS = "__all_params__"

    /**
     * Copy-on-write, so findMethod and BridgeRegistry iterate it without a lock while modules are
     * added.
     */
    internal val globalModules = CopyOnWriteArrayList<Any>()
    /**
     * Weak keys let a discarded web view and its modules be collected without unregistering. The
     * map itself is not thread-safe, hence the synchronized access.
     */
    private val webViewModules = WeakHashMap<WebView, MutableList<Any>>()
    /**
     * mayReceiveEvent treats any event not listed here as public.
     */
    private val eventPrivileges = HashMap<String, String>()
    private var authenticator: IJsBridgeAuthenticator<String>? = null
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun registerJsGlobalBridge(module: Any) {
        globalModules.add(module)
    }

    @Synchronized
    fun registerJsBridgeWithWebView(module: Any, webView: WebView) {
        // Adding the same module twice keeps it twice, and unregister removes one occurrence.
        webViewModules.getOrPut(webView) { CopyOnWriteArrayList() }.add(module)
    }

    @Synchronized
    fun unregisterJsBridgeWithWebView(module: Any, webView: WebView) {
        webViewModules[webView]?.remove(module)
    }

    @Synchronized
    fun registerJsEvent(event: String, privilege: String) {
        eventPrivileges[event] = privilege
    }

    fun setJsBridgeAuthenticator(authenticator: IJsBridgeAuthenticator<String>?) {
        this.authenticator = authenticator
    }

    @JvmOverloads
    fun delegateJavaScriptInterface(webView: WebView, owner: Any? = null) {
        // Each web view gets an interface bound to itself, so every message knows which page sent
        // it.
        webView.addJavascriptInterface(JavaScriptInterface(webView), INTERFACE_NAME)
    }

    fun canHandleUrl(url: String?): Boolean {
        return url != null && url.startsWith(BRIDGE_SCHEME)
    }

    /**
     * Takes a bytedance:// link whose "message" parameter holds the call; false for any other link.
     */
    fun delegateMessage(webView: WebView, url: String?): Boolean {
        if (!canHandleUrl(url)) {
            return false
        }
        // A bridge link without a message still counts as handled (true), though nothing runs;
        // getQueryParameter gives the decoded JSON text.
        val message = Uri.parse(url).getQueryParameter("message") ?: return true
        handleMessage(webView, message)
        return true
    }

    internal fun mayReceiveEvent(event: String, webView: WebView): Boolean {
        // Only the map read is locked; the authenticator runs outside it. An event never
        // registered is public and reaches any page.
        val privilege = synchronized(this) { eventPrivileges[event] } ?: PRIVILEGE_PUBLIC
        return isAllowed(webView, BridgeMethodInfo(event, privilege, "ASYNC"))
    }

    private fun isAllowed(webView: WebView, info: BridgeMethodInfo): Boolean {
        if (info.privilege == PRIVILEGE_PUBLIC) {
            return true
        }
        // With no authenticator set, every non-public method and event is refused. A page with no
        // url is checked as "".
        val auth = authenticator ?: return false
        return auth.auth(webView.url ?: "", info)
    }

    private class JavaScriptInterface(private val webView: WebView) {
        @JavascriptInterface
        fun _invokeMethod(message: String) {
            // JavascriptInterface methods run on a WebView background thread; posting to the main
            // thread lets the handler touch the WebView.
            mainHandler.post { handleMessage(webView, message) }
        }
    }

    internal fun handleMessage(webView: WebView, message: String) {
        val call = try {
            JSONObject(message)
        } catch (e: Exception) {
            Log.w(TAG, "bad bridge message: $message", e)
            return
        }
        val func = call.optString("func")
        val params = call.optJSONObject("params") ?: JSONObject()
        // The null fallback keeps a missing id null, so JsBridgeContext sends this call no answer.
        val context = JsBridgeContext(webView, call.optString("__callback_id", null))
        val target = findMethod(webView, func)
        if (target == null) {
            context.callback(BridgeResult(BridgeResult.CODE.NOT_FOUND.getValue(), "method not found: $func", null))
            return
        }
        val (module, method) = target
        val annotation = method.getAnnotation(BridgeMethod::class.java)!!
        // The privilege comes from the found method's annotation, not from the page. Any value
        // other than "public" with no authenticator is answered NO_PRIVILEGE (-1).
        if (!isAllowed(webView, BridgeMethodInfo(func, annotation.privilege, annotation.sync))) {
            context.callback(BridgeResult(BridgeResult.CODE.NO_PRIVILEGE.getValue(), "no privilege: $func", null))
            return
        }
        invoke(module, method, func, params, context)
    }

    /**
     * Runs the module's method with the page's arguments; a returned result, or the failure, goes to the callback.
     */
    internal fun invoke(module: Any, method: Method, func: String, params: JSONObject, context: IBridgeContext) {
        try {
            // A method that returns anything other than a BridgeResult, or returns void, sends
            // nothing here; it can still answer later through its @BridgeContext argument.
            val result = method.invoke(module, *arguments(method, params, context))
            if (result is BridgeResult) {
                context.callback(result)
            }
        } catch (e: InvocationTargetException) {
            // The exception thrown inside the method arrives wrapped, and its own message goes to
            // the page as an ERROR (0) result.
            Log.w(TAG, "bridge method $func failed", e.targetException)
            context.callback(BridgeResult.createErrorResult(e.targetException.message))
        } catch (e: IllegalArgumentException) {
            context.callback(BridgeResult.createErrorResult(e.message))
        }
    }

    private fun findMethod(webView: WebView, func: String): Pair<Any, Method>? {
        // This web view's modules come first and global ones after, so a page module shadows a
        // global method of the same name. The list is copied under the lock and scanned outside
        // it.
        val modules = synchronized(this) { webViewModules[webView]?.toList() }.orEmpty() + globalModules
        for (module in modules) {
            // Annotated methods need not be public (the template bridge's are package-private).
            for (method in module.javaClass.methods + module.javaClass.declaredMethods) {
                if (method.getAnnotation(BridgeMethod::class.java)?.value == func) {
                    // Required to call a non-public method reflectively; the first matching module
                    // and method wins.
                    method.isAccessible = true
                    return module to method
                }
            }
        }
        return null
    }

    private fun arguments(method: Method, params: JSONObject, context: IBridgeContext): Array<Any?> {
        val types = method.parameterTypes
        val annotations = method.parameterAnnotations
        // One value per parameter, in order. A @BridgeContext parameter gets the context, and a
        // parameter with neither annotation gets null.
        return Array(types.size) { i ->
            val param = annotations[i].filterIsInstance<BridgeParam>().firstOrNull()
            when {
                annotations[i].any { it is BridgeContext } -> context
                param == null -> null
                // The whole params object is passed, as its JSON text when the parameter is a
                // String.
                param.value == ALL_PARAMS -> if (types[i] == String::class.java) params.toString() else params
                else -> {
                    // required checks only that the key is present, so a key holding JSON null
                    // passes. Example: required "id" with {"name":"a"} throws, and invoke answers
                    // ERROR with "missing param: id".
                    if (param.required && !params.has(param.value)) {
                        throw IllegalArgumentException("missing param: ${param.value}")
                    }
                    value(types[i], params, param)
                }
            }
        }
    }

    private fun value(type: Class<*>, params: JSONObject, param: BridgeParam): Any? {
        val name = param.value
        // Chosen by the parameter's declared class. Example: an int "count" with {"count":"5"}
        // gets 5, since optInt parses numeric strings, and with no key it gets defaultInt. A
        // double falls back to 0.0, and an absent String gives null, not "".
        return when (type) {
            Boolean::class.javaPrimitiveType, Boolean::class.javaObjectType -> params.optBoolean(name, param.defaultBoolean)
            Int::class.javaPrimitiveType, Int::class.javaObjectType -> params.optInt(name, param.defaultInt)
            Long::class.javaPrimitiveType, Long::class.javaObjectType -> params.optLong(name, param.defaultLong)
            Double::class.javaPrimitiveType, Double::class.javaObjectType -> params.optDouble(name, 0.0)
            String::class.java -> if (params.has(name)) params.optString(name) else null
            JSONObject::class.java -> params.optJSONObject(name)
            JSONArray::class.java -> params.optJSONArray(name)
            else -> params.opt(name)
        }
    }
}
